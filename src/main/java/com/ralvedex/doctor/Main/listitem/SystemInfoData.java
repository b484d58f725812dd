/*
 * Holds one system notice JSON record and a count passed in as el_size; SystemInfoView reads the
 * record's type, title and content keys.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class SystemInfoData extends ItemData {

    public JSONObject json;
    public int count;

    public SystemInfoData(JSONObject json,int el_size){

        this.json = json;
        this.count = el_size;
    }

    @Override
    public byte getType() {
        return 12;
    }

}
