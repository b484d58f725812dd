/*
 * Builds a voice message from an existing IMMessage plus an audio location and length.
 */
package com.ralvedex.doctor.Bean;

import java.io.Serializable;

public class VoiceMessage extends IMMessage implements Serializable {
    public int voiceTime;
    public String remoteVoicePath;
    public String localVoicePath;

    public VoiceMessage(IMMessage data, String url, String path, long time) {
        msgId = data.msgId;
        type = data.type;
        // The cast narrows the long length to int by dropping its high bits, so values above
        // 2147483647 wrap to negative numbers. The other copied fields share references with data.
        voiceTime = (int) time;
        localVoicePath = path;
        remoteVoicePath = url;
        contentType = data.contentType;
        fromUser = data.fromUser;
        utime = data.utime;
        msgType = data.msgType;
        roleType = data.roleType;
        fromUserIconUrl = data.fromUserIconUrl;
    }
}
