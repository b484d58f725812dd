/*
 * Attaches the platform echo canceller, automatic gain control and noise suppressor to one
 * recorder's audio session. init returns false before touching any effect if the device lacks
 * pre-processing support or the recorder is null; otherwise it enables each available effect and
 * returns true even when none could be enabled.
 */
package com.yuntongxun.ecsdk.core.audio.preprocess;

import android.media.AudioRecord;
import android.os.Build;

import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.util.DeviceCapability;

public class AudioPreProcessor {

    private static final String TAG = Logger2.getTag(AudioPreProcessor.class);

    // Strong references keep the effects alive while the recorder is in use.
    private static EchoCanceler sEchoCanceler;
    private static GainControl sGainControl;
    private static NoiseSuppressor2 sSuppressor;

    /**
     * 回音消除、噪声抑制、自动增益控制等预处理
     */
    public static boolean init(AudioRecord audioRecord) {
        Logger2.info(TAG, "[AudioPreProcess - init] The current SDK version number " + Build.VERSION.SDK_INT);
        if (!DeviceCapability.supportsAudioPreProcess()) {
            return false;
        }

        if (audioRecord == null) {
            Logger2.info(TAG, "[AudioPreProcess - init] AudioRecord is null");
            return false;
        }
        // 回音消除
        EchoCanceler echoCanceler = sEchoCanceler = new EchoCanceler(audioRecord);
        if (EchoCanceler.isAvailable()) {
            echoCanceler.enable();
        }

        // 自动增益控制
        GainControl gainControl = sGainControl = new GainControl(audioRecord);
        if (GainControl.isAvailable()) {
            gainControl.enable();
        }

        // 噪声抑制
        NoiseSuppressor2 suppressor = sSuppressor = new NoiseSuppressor2(audioRecord);
        if (NoiseSuppressor2.isAvailable()) {
            suppressor.enable();
        }
        return true;
    }

}
