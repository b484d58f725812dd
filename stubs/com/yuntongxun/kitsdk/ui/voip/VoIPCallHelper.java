// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): places and ends the kit's calls. No call
// leaves the device: makeCall gives a new call id that no one answers; releasing it reports the call
// finished to the open call screen.
package com.yuntongxun.kitsdk.ui.voip;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.UUID;

public class VoIPCallHelper {
    public static boolean videoCallActive;
    static ECVoIPBaseActivity callScreen;
    private static String activeCallId;
    private static boolean mute;

    public static String makeCall(ECVoIPCallManager.CallType callType, String number) {
        activeCallId = UUID.randomUUID().toString();
        videoCallActive = callType == ECVoIPCallManager.CallType.VIDEO;
        return activeCallId;
    }

    public static void releaseCall(final String callId) {
        if (callId == null || !callId.equals(activeCallId)) {
            return;
        }
        activeCallId = null;
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (callScreen != null) {
                    callScreen.onCallFinished(callId);
                }
            }
        });
    }

    public static void toggleMute() {
        mute = !mute;
    }

    public static boolean isMute() {
        return mute;
    }
}
