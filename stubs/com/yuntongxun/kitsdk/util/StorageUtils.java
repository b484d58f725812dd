// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): storage helpers.
package com.yuntongxun.kitsdk.util;

import android.os.Environment;

public class StorageUtils {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
