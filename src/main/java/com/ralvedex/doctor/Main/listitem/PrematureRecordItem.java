/*
 * List item that wraps one premature-baby phone record bean and reports item type 41.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Bean.PrematurePhoneRecordData;
import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class PrematureRecordItem extends ItemData {

    private PrematurePhoneRecordData.DataListBean record;

    public PrematureRecordItem(PrematurePhoneRecordData.DataListBean record,int status) {

        this.record = record;
        // Writes the flag into the passed bean itself, so the caller's object changes too: status
        // 0 gives false, and any other value, such as 2, gives true.
        record.setStatus(status == 0 ? false : true);
    }

    public PrematurePhoneRecordData.DataListBean getRecord() {
        return record;
    }

    public void setRecord(PrematurePhoneRecordData.DataListBean record) {
        this.record = record;
    }

    @Override
    public byte getType() {
        return 41;
    }
}
