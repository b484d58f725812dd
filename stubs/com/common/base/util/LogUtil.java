// Replacement for the outside helper com.common.base.util.LogUtil: writes a log line.
package com.common.base.util;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
