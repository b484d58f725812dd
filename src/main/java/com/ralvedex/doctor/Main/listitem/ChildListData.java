/*
 * Holds one child's raw JSON for the consultation statistics list and returns type code 5,
 * matching ChildListItem.
 */
package com.ralvedex.doctor.Main.listitem;

import org.json.JSONObject;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class ChildListData extends ItemData{

    public JSONObject json; // 儿童数据

    public ChildListData(JSONObject json) {
        this.json = json;
    }

    @Override
    public byte getType() {
        return 5;
    }

}
