// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the native IM engine. No cloud is reached:
// a sync request is taken (0) and no answer follows.
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.core.log.Logger2;

public class IMNativeInterface {

    public static int syncMessage(String versions) {
        Logger2.d("ECSDK.IMNativeInterface", "syncMessage %s", versions);
        return 0;
    }
}
