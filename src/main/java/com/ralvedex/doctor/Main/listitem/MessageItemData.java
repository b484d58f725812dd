/*
 * Holds one sent message's JSON record; MessageItemView reads its id, title, content and date
 * keys.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class MessageItemData extends ItemData {

    public JSONObject json;

    public MessageItemData(JSONObject json){

        this.json = json;
    }

    @Override
    public byte getType() {
        return 33;
    }
}
