/*
 * List item that carries one raw JSONObject in its public data field and reports item type 40.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class JsonItemData extends ItemData {
    public JSONObject data;

    public JsonItemData(JSONObject data) {
        this.data = data;
    }

    @Override
    public byte getType() {
        return 40;
    }
}
