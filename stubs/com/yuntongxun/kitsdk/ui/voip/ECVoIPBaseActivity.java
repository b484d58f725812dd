// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the base of the kit's call screens. It shows
// getLayoutId(), reads the call type from EXTRA_CALL_TYPE and takes the call events of VoIPCallHelper.
package com.yuntongxun.kitsdk.ui.voip;

import android.app.Activity;
import android.os.Bundle;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public abstract class ECVoIPBaseActivity extends Activity {
    public static final String EXTRA_CALL_TYPE = "con.yuntongxun.ecdemo.VoIP_CALL_TYPE";

    protected String callName;
    protected String callNumber;
    protected String callFrom;
    protected ECVoIPCallManager.CallType callType;
    protected String currentCallId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        callType = (ECVoIPCallManager.CallType) getIntent().getSerializableExtra(EXTRA_CALL_TYPE);
        VoIPCallHelper.callScreen = this;
    }

    @Override
    protected void onDestroy() {
        if (VoIPCallHelper.callScreen == this) {
            VoIPCallHelper.callScreen = null;
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    public abstract void onCallWaiting(String callId);

    public abstract void onCallConnected(String callId);

    public abstract void onCallAnswered(String callId);

    public abstract void onCallError(String callId, int error);

    public abstract void onCallFinished(String callId);

    public abstract void onError(ECError error, String callId, String reason);
}
