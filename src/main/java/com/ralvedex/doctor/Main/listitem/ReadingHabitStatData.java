/*
 * Holds one reading-type statistic JSON record, a display mode and a period label.
 * ReadingHabitStatView shows the period as a header only when type is 0, and forwards it when
 * opening the user list.
 */
package com.ralvedex.doctor.Main.listitem;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

import org.json.JSONObject;

public class ReadingHabitStatData extends ItemData {
    public JSONObject json;
    public int type;
    public String period;

    public ReadingHabitStatData(JSONObject json,int type){
        // The period defaults to null here.
        this(json, type, null);
    }

    public ReadingHabitStatData(JSONObject json, int type, String period){
        this.json = json;
        this.type = type;
        this.period = period;
    }

    @Override
    public byte getType() {
        return 37;
    }
}
