/*
 * Wraps the platform noise suppressor for one recorder session, creating it from the session id in
 * the constructor and enabling it on request.
 */
package com.yuntongxun.ecsdk.core.audio.preprocess;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;

import com.yuntongxun.ecsdk.core.log.Logger2;

public class NoiseSuppressor2 {

    private static final String TAG = Logger2.getTag(NoiseSuppressor2.class);
    /**
     * Remains null when no noise suppressor is available, so enable must guard against it.
     */
    private NoiseSuppressor noiseSuppressor = null;

    public NoiseSuppressor2(AudioRecord audioRecord) {
        if (NoiseSuppressor.isAvailable()) {
            noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
        }
    }

    public static boolean isAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    /**
     * Reports success only when setEnabled returns SUCCESS; a missing effect returns false
     * silently, while an error code or an exception is logged first.
     */
    public final boolean enable() {
        boolean isEnable = false;
        try {
            if (noiseSuppressor != null) {
                int ret = noiseSuppressor.setEnabled(true);
                if (ret != AudioEffect.SUCCESS) {
                    Logger2.info(TAG, "[CCPNoiseSuppressor - setEnable] CCPNoiseSuppressor setEnable failed " + ret);
                } else {
                    isEnable = true;
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "[CCPNoiseSuppressor - setEnable] Enable Error " + e.getLocalizedMessage());
            isEnable = false;
        }
        return isEnable;
    }

}
