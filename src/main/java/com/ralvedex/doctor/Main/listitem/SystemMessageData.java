/*
 * Holds one system message as a JSONObject for SystemMessageItemView, plus an optional position;
 * the one-argument constructor leaves index at its default of 0.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class SystemMessageData extends ItemData {

    public JSONObject json;
    public int index;

    public SystemMessageData(JSONObject json, int index) {
        this.json = json;
        this.index = index;
    }

    public SystemMessageData(JSONObject json) {
        this.json = json;
    }

    @Override
    public byte getType() {
        return 4;
    }
}
