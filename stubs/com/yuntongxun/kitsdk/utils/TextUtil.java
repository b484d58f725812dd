// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): text helpers.
package com.yuntongxun.kitsdk.utils;

public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
