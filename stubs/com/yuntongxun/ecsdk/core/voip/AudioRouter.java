// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): call audio routing; the stand-in only keeps
// the speaker and mute flags.
package com.yuntongxun.ecsdk.core.voip;

public class AudioRouter {
    private static boolean speakerphoneOn;
    private static boolean mute;

    public static boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    public static void setSpeakerphoneOn(boolean on) {
        speakerphoneOn = on;
    }

    public static void setMute(boolean muted) {
        mute = muted;
    }
}
