/*
 * Wraps one FeedMedicationRecord as list item type 18, matching MedicationRecordView. That view
 * reads the record's title, description and picture list through getRecord.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.FeedMedicationRecord;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

/**
 * 用药记录
 */

public class MedicationRecordItem extends ItemData {

    private FeedMedicationRecord record;

    public MedicationRecordItem(FeedMedicationRecord record) {
        this.record = record;
    }

    public FeedMedicationRecord getRecord() {
        return record;
    }

    @Override
    public byte getType() {
        return 18;
    }

}
