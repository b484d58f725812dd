// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a video size change of a call.
package com.yuntongxun.ecsdk;

public class VideoRatio {
    private String callId;
    private String account;
    private final boolean meeting;

    public VideoRatio(String account, boolean meeting) {
        this.account = account;
        this.meeting = meeting;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isMeeting() {
        return meeting;
    }
}
