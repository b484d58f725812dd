// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): dp to pixels on the device's display.
package com.yuntongxun.kitsdk.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
