// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): plays call tones. The stand-in has no tone
// device: play answers false (not played), which the call service treats as a tone that ended at once.
package com.yuntongxun.ecsdk.core.media.tone;

import android.content.Context;
import android.media.MediaPlayer;

public class TonePlayer {

    public enum ToneType {
        RING_BACK, INCOMING, BUSY
    }

    public boolean loop;

    public TonePlayer(Context context) {
    }

    public boolean play(ToneType type, long delayMillis, int repeat) {
        return false;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void stop() {
        loop = false;
    }
}
