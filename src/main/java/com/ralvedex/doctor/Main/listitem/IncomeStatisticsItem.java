/*
 * Holds the income summary JSON and a total count as list item type 1. IncomeStatisticsView shows
 * the total as is and reads the amounts from the JSON.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class IncomeStatisticsItem extends ItemData {
    public JSONObject json;
    public int total;

    public IncomeStatisticsItem(JSONObject json,int total) {
        this.json = json;
        this.total = total;
    }

    @Override
    public byte getType() {
        return 1;
    }
}
