// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit core. makeCall opens the kit's call
// screen (VideoActivity for video, else VoIPCallActivity) with the call's extras; no call leaves the device.
package com.yuntongxun.kitsdk.core;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.core.service.ContextHolder;
import com.yuntongxun.kitsdk.ui.voip.ECVoIPBaseActivity;
import com.yuntongxun.kitsdk.ui.voip.VideoActivity;
import com.yuntongxun.kitsdk.ui.voip.VoIPCallActivity;
import com.yuntongxun.kitsdk.utils.Logger;

public class SdkCore {

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static void makeCall(int businessType, String caller, ECVoIPCallManager.CallType callType, String callee,
                                String rule, String extra, boolean autoAnswer, String displayName, String data) {
        Context context = getContext();
        if (context == null) {
            Logger.debug("ECKit.SdkCore", "makeCall: SDK not initialized");
            return;
        }
        Intent intent = new Intent(context, callType == ECVoIPCallManager.CallType.VIDEO ? VideoActivity.class
                : VoIPCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME", callee);
        intent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", rule);
        intent.putExtra("con.yuntongxun.ecdemo.VoIP_CALL_FROM", caller);
        intent.putExtra(ECVoIPBaseActivity.EXTRA_CALL_TYPE, callType);
        context.startActivity(intent);
    }
}
