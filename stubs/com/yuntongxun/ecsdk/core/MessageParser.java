// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): reads a video ratio event ({account, meeting}).
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.VideoRatio;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {

    public static VideoRatio parseVideoRatio(String message) {
        if (message == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            return new VideoRatio(json.optString("account", null), json.optBoolean("meeting"));
        } catch (JSONException e) {
            return null;
        }
    }
}
