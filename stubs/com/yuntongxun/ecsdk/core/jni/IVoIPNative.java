// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the native VoIP engine. No call leaves
// the device: makeCall answers a new call id, the other calls are taken (0) and no native event follows,
// there is no camera, and audio settings are only kept.
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.core.voip.CallService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IVoIPNative {
    private static final Map<Integer, Integer> audioModes = new HashMap<Integer, Integer>();

    public static void setVoIPCallBackParams(CallService service, String method, String signature) {
    }

    public static void setDtxEnabled(boolean enabled) {
    }

    public static void setCodecNack(boolean audio, boolean video) {
    }

    public static synchronized int setAudioConfigEnabled(int type, boolean enabled, int mode) {
        audioModes.put(type, mode);
        return 0;
    }

    public static synchronized int getAudioConfigMode(int type) {
        Integer mode = audioModes.get(type);
        return mode == null ? 0 : mode;
    }

    public static CameraInfo[] getCameraInfo() {
        return new CameraInfo[0];
    }

    public static void selectCamera(int camera, int capability, int fps, int rotate, boolean force) {
    }

    public static void setVideoView(Object view) {
    }

    public static String makeCall(int callType, String called) {
        return UUID.randomUUID().toString();
    }

    public static String makeCallBack(String source, String target, String sourceDisplay, String targetDisplay,
                                      String data, int flag) {
        return UUID.randomUUID().toString();
    }

    public static int acceptCall(String callId, int callType) {
        return 0;
    }

    public static int rejectCall(String callId, int reason) {
        return 0;
    }

    public static int releaseCall(String callId, int reason) {
        return 0;
    }

    public static void enableRingBackTone(String callId) {
    }
}
