// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): releases a call when its busy tone ends.
package com.yuntongxun.ecsdk.core.voip;

import android.media.MediaPlayer;

public class BusyToneCompletionListener implements MediaPlayer.OnCompletionListener {
    private final CallService service;
    private final CallService.CallEntry call;

    public BusyToneCompletionListener(CallService service, CallService.CallEntry call) {
        this.service = service;
        this.call = call;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        service.onCallReleased(call == null ? null : call.callId);
    }
}
