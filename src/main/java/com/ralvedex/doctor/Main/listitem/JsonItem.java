/*
 * Carries a raw JSONObject as list item data of type 6; the public json field can be read or
 * replaced directly.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class JsonItem extends ItemData {
    public JSONObject json;

    public JsonItem(JSONObject json) {
        this.json = json;
    }

    @Override
    public byte getType() {
        return 6;
    }
}
