// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's log class, through android.util.Log.
package com.yuntongxun.kitsdk.utils;

import android.util.Log;

public class Logger {

    public static String tagOf(Class<?> cls) {
        return "ECKit." + cls.getSimpleName();
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
