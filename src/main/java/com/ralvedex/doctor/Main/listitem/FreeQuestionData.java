/*
 * Carries one question's raw JSON, whether it has been answered, and its list position for
 * FreeQuestionItem; getType returns 10, matching that view's code.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class FreeQuestionData extends ItemData {

    public JSONObject json;
    public boolean answered;
    public int position;
    public FreeQuestionData(JSONObject json ,boolean answered,int position) {
        this.json = json;
        this.answered = answered;
        this.position = position;
    }

    @Override
    public byte getType() {
        return 10;
    }
}
