// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the call release timeout: releases the
// current call locally when no native release event came.
package com.yuntongxun.ecsdk.core.voip;

public class CallReleaseTask implements Runnable {
    private final CallService service;

    public CallReleaseTask(CallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onCallReleased(service.getCallId());
    }
}
