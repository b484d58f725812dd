// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): notification settings, at their defaults
// (notify, ring and vibrate on, the system notification sound and a system icon).
package com.yuntongxun.ecsdk.core.setup;

import android.graphics.Bitmap;
import android.provider.Settings;

public class SetupConfig {
    public static final String DEFAULT_SOUND = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

    public static boolean isNotifyEnabled() {
        return true;
    }

    public static boolean isRingEnabled() {
        return true;
    }

    public static boolean isVibrateEnabled() {
        return true;
    }

    public static String getRingtoneUri() {
        return DEFAULT_SOUND;
    }

    public static int getSmallIcon() {
        return android.R.drawable.stat_notify_chat;
    }

    public static Bitmap getLargeIcon() {
        return null;
    }
}
