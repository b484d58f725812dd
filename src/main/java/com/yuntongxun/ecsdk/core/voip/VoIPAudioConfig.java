/*
 * Translates between the SDK's audio type and mode enums and the native VoIP layer's integer
 * codes. setAudioConfig sends a mode as its offset from the start of its type's group, five places
 * for echo cancellation and ten for noise suppression. getAudioMode reverses this by adding the
 * offset back and clamping into the enum's range. applyDefaults enables echo cancellation in
 * EC_Aecm mode and codec NACK, and isSupported answers false unconditionally.
 */
package com.yuntongxun.ecsdk.core.voip;

import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.log.Logger2;

public class VoIPAudioConfig {

    private static final String TAG = Logger2.getTag(VoIPAudioConfig.class);

    /**
     * 当前设备是否支持音频配置
     */
    public static boolean isSupported() {
        return false;
    }

    public static int setAudioConfig(ECVoIPSetupManager.AudioType type, boolean isEnable,
                                     ECVoIPSetupManager.AudioMode mode) {
        if (type == null || mode == null) {
            Logger2.errorFormat(TAG, "set audio config error AudioType %s , mode %s ", type, mode);
            return -1;
        }
        // 传给底层的模式值是相对于该类型在枚举中起始位置的偏移
        int modeValue = mode.ordinal();
        if (type == ECVoIPSetupManager.AudioType.AUDIO_EC) {
            // An ordinal below the echo group is replaced by EC_Aecm's; otherwise ordinal 7, for
            // example, is sent as 2.
            if (mode.ordinal() < 5) {
                modeValue = ECVoIPSetupManager.AudioMode.EC_Aecm.ordinal();
            }
            modeValue -= 5;
        } else if (type == ECVoIPSetupManager.AudioType.AUDIO_NS) {
            // Likewise ordinal 12 is sent as 2, and anything below 10 falls back to
            // NS_VeryHighSuppression.
            if (mode.ordinal() < 10) {
                modeValue = ECVoIPSetupManager.AudioMode.NS_VeryHighSuppression.ordinal();
            }
            modeValue -= 10;
        }
        int ret = IVoIPNative.setAudioConfigEnabled(type.ordinal(), isEnable, modeValue);
        Logger2.debug(TAG, "set audio config type %s , enable %b , mode %s , ret %d ",
                type, isEnable, mode, ret);
        return ret;
    }

    public static ECVoIPSetupManager.AudioMode getAudioMode(ECVoIPSetupManager.AudioType type) {
        ECVoIPSetupManager.AudioMode mode = null;
        if (type != null) {
            int modeOfValue = IVoIPNative.getAudioConfigMode(type.ordinal());
            ECVoIPSetupManager.AudioMode[] modes = ECVoIPSetupManager.AudioMode.values();
            // 底层返回的是偏移值，还原为枚举中的位置
            int location = modeOfValue;
            if (type == ECVoIPSetupManager.AudioType.AUDIO_EC) {
                location += 5;
            } else if (type == ECVoIPSetupManager.AudioType.AUDIO_NS) {
                location += 10;
            }
            // Clamping keeps the lookup in bounds: a native -7 for AUDIO_EC gives -2 and maps to
            // the first mode, while values past the end map to the last.
            if (location < 0) {
                location = 0;
            }
            if (location >= modes.length) {
                location = modes.length - 1;
            }
            mode = modes[location];

            Logger2.debug(TAG, "form audio mode value %s ", mode);
        }

        Logger2.debug(TAG, "get audio config %s , mode %s ", mode);
        return mode;
    }

    public static void applyDefaults() {
        setAudioConfig(ECVoIPSetupManager.AudioType.AUDIO_EC, true, ECVoIPSetupManager.AudioMode.EC_Aecm);
        IVoIPNative.setCodecNack(true, true);
    }
}
