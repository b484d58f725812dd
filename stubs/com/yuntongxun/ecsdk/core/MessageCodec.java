// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): reads the cloud's message packets. A
// packet is a JSON object {version, crc, timestamp, category, subType, type, from, sessionId, nickName,
// text}; an offline sync answer is a JSON array of them.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageCodec {

    public static MessageInfo decode(String content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            MessageInfo info = new MessageInfo();
            info.version = json.optInt("version");
            info.crc = json.optLong("crc");
            info.timestamp = json.optLong("timestamp");
            info.category = json.optInt("category");
            info.subType = json.optInt("subType");
            info.content = content;
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public static MessageInfo decodeMessage(String content) {
        return decode(content);
    }

    public static MessageInfo parseMessageInfo(String payload) {
        return decode(payload);
    }

    public static List<OfflineMessage> decodeOfflineMessages(String content) throws JSONException {
        JSONArray array = new JSONArray(content);
        List<OfflineMessage> messages = new ArrayList<OfflineMessage>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            OfflineMessage message = new OfflineMessage();
            message.version = json.optInt("version");
            message.id = message.version;
            message.content = json.toString();
            message.payload = message.content;
            message.isGet = "1";
            message.syncNum = "1";
            message.crc = String.valueOf(json.optLong("crc"));
            messages.add(message);
        }
        return messages;
    }

    public static ECGroupNoticeMessage toGroupNotice(MessageInfo info) {
        return new ECGroupNoticeMessage();
    }

    public static ECGroupNoticeMessage toGroupNoticeEvent(MessageInfo info) {
        return new ECGroupNoticeMessage();
    }

    public static ECMessageNotify toMessageNotify(MessageInfo info) {
        return new ECMessageNotify();
    }
}
