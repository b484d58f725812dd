// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the SDK's log class, through android.util.Log.
// Messages with arguments are String.format patterns; a pattern that does not fit its arguments is logged
// as is with the arguments appended.
package com.yuntongxun.ecsdk.core.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public final class Logger2 {

    public static String getTag(Class<?> cls) {
        return "ECSDK." + cls.getSimpleName();
    }

    public static String tagFor(Class<?> cls) {
        return getTag(cls);
    }

    public static String tagOf(Class<?> cls) {
        return getTag(cls);
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg + " " + Arrays.toString(args);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void log(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void errorFormat(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void error(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }

    public static void log(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }

    public static void printStackTrace(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }
}
