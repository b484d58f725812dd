/*
 * Wraps a GrowthRecord for GrowthRecordItem together with a position. The one-argument constructor
 * leaves position at 0, which hides that item's divider. getType returns 25, matching
 * GrowthRecordItem.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.GrowthRecord;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class GrowthRecordData extends ItemData {

    private GrowthRecord record;
    public int position;

    public GrowthRecordData(GrowthRecord record) {
        this.record = record;
    }

    public GrowthRecordData(GrowthRecord record, int position) {
        this.record = record;
        this.position = position;
    }

    public GrowthRecord getRecord() {
        return record;
    }

    @Override
    public byte getType() {
        return 25;
    }
}
