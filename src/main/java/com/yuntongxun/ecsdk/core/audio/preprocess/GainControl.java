/*
 * Wraps the platform automatic gain control for one recorder session: the constructor creates the
 * effect from the session id, and enable turns it on.
 */
package com.yuntongxun.ecsdk.core.audio.preprocess;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;

import com.yuntongxun.ecsdk.core.log.Logger2;

public class GainControl {

    private static final String TAG = Logger2.getTag(GainControl.class);
    /**
     * Left null if the platform reports no gain control; enable checks this before use.
     */
    private AutomaticGainControl gainControl = null;

    public GainControl(AudioRecord audioRecord) {
        if (AutomaticGainControl.isAvailable()) {
            gainControl = AutomaticGainControl.create(audioRecord.getAudioSessionId());
        }
    }


    public static boolean isAvailable() {
        return AutomaticGainControl.isAvailable();
    }

    /**
     * Gives false when the effect is missing, when setEnabled returns anything but SUCCESS, or
     * when it throws; only the last two cases are logged.
     */
    public final boolean enable() {
        boolean isEnable = false;
        try {
            if (gainControl != null) {
                int ret = gainControl.setEnabled(true);
                if (ret != AudioEffect.SUCCESS) {
                    Logger2.info(TAG, "[setEnable] CCPAutomaticGainControl setEnable failed " + ret);
                } else {
                    isEnable = true;
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[setEnable] Enable Error " + e.getLocalizedMessage());
            isEnable = false;
        }
        return isEnable;
    }

}
