// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's entry (obfuscated name kept).
// a() initialises the SDK and signs userId in (no cloud: at once), answering through the listener.
package com.yuntongxun.kitsdk;

import android.content.Context;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.kitsdk.f.b_2;
import com.yuntongxun.kitsdk.utils.Logger;

public class a_2 {

    public static void a(String userId, Context context, b_2 listener) {
        if (TextUtils.isEmpty(userId)) {
            listener.a(new IllegalArgumentException("userId is empty"));
            return;
        }
        ECDevice.init(context, userId);
        listener.b();
    }

    /**
     * Called before each VoIP call; the stand-in's call service needs no preparation.
     */
    public static void e() {
        Logger.debug("ECKit.a_2", "prepare VoIP call");
    }
}
