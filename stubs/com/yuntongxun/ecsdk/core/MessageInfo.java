// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a message as the cloud sends it. content is
// the message's JSON text (see MessageCodec); toMessage builds the ECMessage the app receives.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo {
    public int version;
    public long crc;
    public long timestamp;
    public int category;
    public int subType;
    public String content;

    public ECMessage toMessage() {
        try {
            JSONObject json = new JSONObject(content);
            ECMessage.Type type = ECMessage.Type.valueOf(json.optString("type", "TXT"));
            String from = json.optString("from", null);
            return new ECMessage(type, from, json.optString("sessionId", from), json.optString("nickName", null),
                    type == ECMessage.Type.TXT ? new ECTextMessageBody(json.optString("text")) : null);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
