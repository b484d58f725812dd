// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's log class (obfuscated name kept):
// a verbose, b debug, c info, e error, through android.util.Log.
package com.yuntongxun.kitsdk.h;

import android.util.Log;

public class k {

    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
