/*
 * Copies the fields of a DischargeSummary into public fields for one list row, keeps the summary
 * object as well, and returns type code 15.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;
import com.ralvedex.doctor.Main.Child.Summary.DischargeSummary;

public class DischargeSummaryData extends ItemData{


    public long examineDate;//检查时间
    public String examineSummary;// 检查小结
    public long recordDate;
    public String examineAgeName;
    public String type ;//类型
    public String examineDescription;//检查描述
    public String id;//住院小结id
    public DischargeSummary summary;
    public String title;//题目

    public DischargeSummaryData(DischargeSummary summary) {
        this.summary = summary;
        examineAgeName = summary.examineAgeName;
        type = summary.type;
        // The description is read from the summary's examineDes field and stored under the longer
        // name examineDescription.
        examineDescription = summary.examineDes;
        id = summary.id ;
        examineSummary = summary.examineSummary;
        recordDate =summary.recordDate;
        examineDate = summary.examineDate;
        title = summary.title;
    }

    /**
     * 返回当前条目对象类型
     */
    @Override
    public byte getType() {
        return 15;
    }

}
