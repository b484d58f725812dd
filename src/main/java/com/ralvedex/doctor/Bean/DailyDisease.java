/*
 * Holds one illness record as a mutable bean of strings and two long timestamps, with plain
 * accessors that store and return values without checks or conversion.
 */
package com.ralvedex.doctor.Bean;

public class DailyDisease {
    /**
     * id and the other strings stay null until their setters run.
     */
    private String id;
    private String title;
    private String examineAgeName;
    /**
     * type is a free string; no set of allowed values is enforced in this class.
     */
    private String type;//类型
    private String examineMedicine;//用药提醒
    private String examineSummary;//本次摘要
    private String examineDes;//发病情况及病历摘要
    /**
     * Both dates are raw longs with no unit or time zone handling here; an unset date reads as 0,
     * which a reader cannot tell from a value that really is 0.
     */
    private long examineDate;//发病日期
    private long recordDate;//记录时间

    public String getExamineDes() {
        return examineDes;
    }

    public void setExamineDes(String examineDes) {
        this.examineDes = examineDes;
    }

    public long getExamineDate() {
        return examineDate;
    }

    public void setExamineDate(long examineDate) {
        this.examineDate = examineDate;
    }

    public long getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamineAgeName() {
        return examineAgeName;
    }

    public void setExamineAgeName(String examineAgeName) {
        this.examineAgeName = examineAgeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExamineMedicine() {
        return examineMedicine;
    }

    public void setExamineMedicine(String examineMedicine) {
        this.examineMedicine = examineMedicine;
    }

    public String getExamineSummary() {
        return examineSummary;
    }

    public void setExamineSummary(String examineSummary) {
        this.examineSummary = examineSummary;
    }
}
