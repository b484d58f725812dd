// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's size helper (obfuscated name kept).
package com.yuntongxun.kitsdk.h;

import com.yuntongxun.kitsdk.utils.DensityUtil;

public class f {

    public static int a(float dp) {
        return DensityUtil.dpToPx(dp);
    }
}
