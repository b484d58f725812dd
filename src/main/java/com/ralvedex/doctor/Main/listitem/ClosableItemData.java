/*
 * Wraps one JSON record with a closed flag, a type label that defaults to "normal", and an index.
 * The first two constructors read closed from the record's "closed" key, and the third takes it as
 * given.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class ClosableItemData extends ItemData {
    public JSONObject json;
    public boolean closed;
    public String type = "normal";
    public int index;

    public ClosableItemData(JSONObject json){

        this.json = json;
        // optBoolean yields false when "closed" is missing.
        closed = json.optBoolean("closed");
    }

    public ClosableItemData(JSONObject json,String type){

        this.json = json;
        closed = json.optBoolean("closed");
        this.type = type;
    }

    /**
     * Here type stays "normal" and the record's own "closed" value is ignored.
     */
    public ClosableItemData(JSONObject json,boolean is_closed){

        this.json = json;
        closed = is_closed;
    }

    @Override
    public byte getType() {
        return 8;
    }
}
