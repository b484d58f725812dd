/*
 * Holds one question record as JSON, its list position, a closed flag, the child type and a user
 * type, and reports type 9 so it matches PhoneQuestionItem.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class QuestionItemData extends ItemData {
    public JSONObject recordJson;
    public boolean closed;
    public int position;
    public String childType = "normal";//孩子的身份类型
    /**
     * Stays 0 unless a caller sets it. PhoneQuestionItem treats 2 as the case that finishes the
     * activity on an avatar tap.
     */
    public int userType;

    public QuestionItemData(JSONObject json, int pos) {
        recordJson = json;
        position = pos;
        // optBoolean gives false when the key is absent or not a boolean.
        closed = json.optBoolean("closed");
    }

    public QuestionItemData(JSONObject json, int pos, String type) {
        recordJson = json;
        position = pos;
        closed = json.optBoolean("closed");
        childType = type;
    }

    public QuestionItemData(JSONObject json, boolean close, int pos) {
        recordJson = json;
        closed = close;
        position = pos;
    }

    @Override
    public byte getType() {
        return 9;
    }


}
