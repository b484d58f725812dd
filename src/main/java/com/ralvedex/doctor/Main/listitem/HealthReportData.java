/*
 * Holds one health report JSON object as list data; getType returns 23 to identify its row type.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class HealthReportData extends ItemData {
    public JSONObject json;

    public HealthReportData(JSONObject json) {
        this.json = json;
    }

    @Override
    public byte getType() {
        return 23;
    }

}
