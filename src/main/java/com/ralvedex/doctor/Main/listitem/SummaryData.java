/*
 * Wraps one DailyDisease for the daily summary list and returns type code 30, matching
 * SummaryItem.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.DailyDisease;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class SummaryData extends ItemData {

    public DailyDisease disease; //每日病情小结

    public SummaryData(DailyDisease disease) {
        this.disease = disease;
    }

    /**
     * 返回当前条目对象类型
     */
    @Override
    public byte getType() {
        return 30;
    }
}
