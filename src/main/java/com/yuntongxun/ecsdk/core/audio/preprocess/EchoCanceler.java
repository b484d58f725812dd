/*
 * Wraps the platform acoustic echo canceller for a single recorder session; the effect is created
 * in the constructor and switched on later through enable.
 */
package com.yuntongxun.ecsdk.core.audio.preprocess;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;

import com.yuntongxun.ecsdk.core.log.Logger2;

public class EchoCanceler {

    private static final String TAG = Logger2.getTag(EchoCanceler.class);
    /**
     * Stays null when the platform reports no echo canceller, and enable then does nothing.
     */
    private AcousticEchoCanceler echoCanceler = null;

    public EchoCanceler(AudioRecord audioRecord) {
        if (AcousticEchoCanceler.isAvailable()) {
            echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
        }
    }

    public static boolean isAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Returns true only when the effect exists and setEnabled reports SUCCESS; a failure code or a
     * thrown exception is logged and gives false.
     */
    public final boolean enable() {
        boolean isEnable = false;
        try {
            if (echoCanceler != null) {
                int ret = echoCanceler.setEnabled(true);
                if (ret != AudioEffect.SUCCESS) {
                    Logger2.info(TAG, "[setEnable] CCPAcousticEchoCanceler setEnable failed " + ret);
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
