/*
 * Carries one guide entry as raw JSON plus a total count, as list item type 32. GuideItemView
 * renders it by reading the date, des and id keys.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class GuideItem2 extends ItemData {
    public JSONObject json;
    public int total;

    public GuideItem2(JSONObject json,int total) {
        this.json = json;
        this.total = total;
    }

    @Override
    public byte getType() {
        return 32;
    }
}
