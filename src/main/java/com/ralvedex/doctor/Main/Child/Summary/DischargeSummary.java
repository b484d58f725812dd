package com.ralvedex.doctor.Main.Child.Summary;

/**
 * Plain record filled field by field from one entry of the server's discharge summary list.
 */
public class DischargeSummary {
    public String id;
    public String type;

    public String title;
    public long recordDate;//记录的日期
    public String examineAgeName;

    public long examineDate;//检查的日期
    public String examineSummary; //检查结果总结
    public String examineDes;//检查结果描述

}
