/*
 * Holds one assessment history row built from a JSON object. It keeps the raw JSON alongside the
 * extracted id, name, image URL and a formatted submit time. It returns type code 31, matching
 * AssessmentHistoryItem.
 */
package com.ralvedex.doctor.Main.listitem;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.ralvedex.doctor.Main.Adapter.base.ItemData;

public class AssessmentHistoryData extends ItemData {

    /**
     * 测评 ID
     */
    public String id;

    /**
     * 测评的名字
     */
    public String name;

    /**
     * 图片 URL
     */
    public String imageUrl;

    /**
     * 日期
     */
    public String time;

    /**
     * 数据
     */
    public JSONObject json;

    public AssessmentHistoryData(JSONObject assessment) {
        // The opt getters return defaults instead of throwing when a key is missing, and a missing
        // submitDate becomes 0.
        this(assessment.optString("image"), assessment.optString("name"), assessment.optLong("submitDate"), assessment.optString("id"));
        this.json = assessment;
    }

    public AssessmentHistoryData(String imageUrl, String name, long time, String id) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.id = id;
        // The time is taken as epoch milliseconds and formatted as year-month-day
        // hour:minute:second in the device's default time zone.
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    @Override
    public byte getType() {
        return 31;
    }

}
