/*
 * Wraps one FeedRecord as list item data with type 17, the same type DailyFeedingRecordItemView
 * reports.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.FeedRecord;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

/**
 * 喂养记录，小类型 定义
 */
public class FeedRecordItem extends ItemData {
    private FeedRecord record;

    public FeedRecordItem(FeedRecord record) {
        this.record = record;
    }

    public FeedRecord getRecord() {
        return record;
    }

    @Override
    public byte getType() {
        return 17;
    }
}
