/*
 * Holds one feedback question as JSON plus an optional image URL array that is set separately;
 * clickable decides whether FeedbackItemView opens the reply screen on tap.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackData extends ItemData {
    public JSONObject json;
    public JSONArray images;
    public boolean clickable = true;

    public FeedbackData(JSONObject json) {
        this.json = json;
    }

    @Override
    public byte getType(){
        return 3;
    }

}
