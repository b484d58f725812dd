// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): a call event for the VoIP listener.
package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class CallEvents {
    private String callId;
    private String caller;
    private String called;
    private ECVoIPCallManager.CallType callType;
    private ECVoIPCallManager.ECCallDirect direct;
    private ECVoIPCallManager.ECCallState state;
    private int reason;

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public void setCallType(ECVoIPCallManager.CallType callType) {
        this.callType = callType;
    }

    public void setDirect(ECVoIPCallManager.ECCallDirect direct) {
        this.direct = direct;
    }

    public void setState(ECVoIPCallManager.ECCallState state) {
        this.state = state;
    }

    public ECVoIPCallManager.ECCallState getState() {
        return state;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
