// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): receives the call service's events for the
// client. No client process is bound in the stand-in: events are logged.
package com.yuntongxun.ecsdk.core.remote;

import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.voip.CallService;

public class VoIPCallHandler implements CallService.CallListener {
    private static final String TAG = Logger2.getTag(VoIPCallHandler.class);

    public static void notifyCallReleased() {
        Logger2.d(TAG, "call released");
    }

    @Override
    public void onRemoteEvent(int event, int flag) {
        Logger2.d(TAG, "remote event %d flag %d", event, flag);
    }

    @Override
    public void onDtmfReceived(String callId, char dtmf) {
        Logger2.d(TAG, "dtmf %s %s", callId, dtmf);
    }

    @Override
    public void onCallEvent(CallEvents event) {
        Logger2.d(TAG, "call event %s", event.getState());
    }

    @Override
    public void onMediaTypeSwitchResponse(String requestId, String type) {
        Logger2.d(TAG, "media switch response %s %s", requestId, type);
    }

    @Override
    public void onMediaTypeSwitchRequest(String callId, String type) {
        Logger2.d(TAG, "media switch request %s %s", callId, type);
    }

    @Override
    public void onVideoRatioChanged(VideoRatio ratio) {
        Logger2.d(TAG, "video ratio of %s", ratio.getAccount());
    }
}
