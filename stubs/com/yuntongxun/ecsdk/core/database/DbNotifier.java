// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): times database accesses and logs them.
package com.yuntongxun.ecsdk.core.database;

import android.database.Cursor;
import android.os.SystemClock;

import com.yuntongxun.ecsdk.core.log.Logger2;

public class DbNotifier {
    private static final String TAG = Logger2.getTag(DbNotifier.class);
    private static final ThreadLocal<Long> accessStart = new ThreadLocal<Long>();

    public static void beginAccess() {
        accessStart.set(SystemClock.elapsedRealtime());
    }

    public static void trackAccess(String table, Cursor cursor, int ticket) {
        Long start = accessStart.get();
        long millis = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Logger2.debug(TAG, "access %s rows %d ticket %d took %d ms", table, cursor == null ? -1 : cursor.getCount(),
                ticket, millis);
    }
}
