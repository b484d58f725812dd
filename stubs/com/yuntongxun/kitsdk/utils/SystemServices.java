// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's system services.
package com.yuntongxun.kitsdk.utils;

import android.content.Context;
import android.media.AudioManager;

import com.yuntongxun.kitsdk.core.SdkCore;

public class SystemServices {
    private static final SystemServices instance = new SystemServices();

    public static SystemServices getInstance() {
        return instance;
    }

    public AudioManager getAudioManager() {
        return (AudioManager) SdkCore.getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
