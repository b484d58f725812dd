/*
 * Places voice, video and direct VoIP calls by passing a call type, with the caller from
 * KitManager, to SdkCore.makeCall. The three static methods differ only in the call type and in
 * what fills the last two arguments.
 */
package com.yuntongxun.kitsdk;

import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.kitsdk.core.SdkCore;

public class VoipCallLauncher {

    protected static VoipCallLauncher instance;

    /**
     * Lazily created shared object; the call methods are static and do not need it.
     */
    protected static VoipCallLauncher getInstance() {
        if(instance == null) {
            synchronized (VoipCallLauncher.class) {
                instance = new VoipCallLauncher();
            }
        }
        return instance;
    }
    
    /**
     * 呼叫语音电话
     */
    public static void startVoiceCall(int businessType, String callee, String rule,
                                      String displayName, String data) {
        // Voice calls pass displayName and data; the video and direct calls pass number in that
        // slot and an empty string for data.
        SdkCore.makeCall(businessType, KitManager.getCaller(),
                ECVoIPCallManager.CallType.VOICE,
                callee, rule,
                "", false,
                displayName, data);
    }

    /**
     * 拨打可视电话
     */
    public static void startVideoCall(int businessType, String callee, String rule, String number) {
        SdkCore.makeCall(businessType, KitManager.getCaller(),
                ECVoIPCallManager.CallType.VIDEO,
                callee, rule,
                "", false,
                number, "");
    }

    /***
     * 呼叫VoIP直拨电话
     */
    public static void startDirectCall(int businessType, String callee, String rule, String number) {
        SdkCore.makeCall(businessType, KitManager.getCaller(),
                ECVoIPCallManager.CallType.DIRECT,
                callee, rule,
                "", false,
                number, "");
    }
}
