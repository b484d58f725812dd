// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): string, time and device helpers.
package com.yuntongxun.ecsdk.core.util;

import android.os.Build;
import android.os.SystemClock;

import com.yuntongxun.ecsdk.core.setup.SetupConfig;

import java.util.List;

public class DeviceCapability {

    public static long currentTicks() {
        return SystemClock.elapsedRealtime();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String nullAsNil(String text) {
        return text == null ? "" : text;
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String[] split(String text, String separator) {
        return isEmpty(text) ? null : text.split(separator);
    }

    public static boolean isSilentSupported(String ringtone) {
        return isEmpty(ringtone) || SetupConfig.DEFAULT_SOUND.equals(ringtone);
    }

    public static boolean supportsAudioPreProcess() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static String join(String[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    public static String join(List<?> items, String separator) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return join(texts, separator);
    }

    public static String join(int[] items, String separator) {
        String[] texts = new String[items.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items[i]);
        }
        return join(texts, separator);
    }
}
