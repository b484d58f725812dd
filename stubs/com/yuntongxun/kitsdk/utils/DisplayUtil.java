// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): dp to pixels for a context's display.
package com.yuntongxun.kitsdk.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
