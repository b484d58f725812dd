// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): checks the database's schema version
// (PRAGMA user_version): a new database gets the current version, a newer one is refused.
package com.yuntongxun.ecsdk.core.database;

import android.database.Cursor;

public class DbVersionChecker {
    static final int VERSION = 1;

    public static boolean checkVersion(DatabaseHelper database) {
        int version = 0;
        Cursor cursor = database.rawQuery("PRAGMA user_version");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                version = cursor.getInt(0);
            }
            cursor.close();
        }
        if (version > VERSION) {
            return false;
        }
        return version == VERSION || database.execSql("PRAGMA user_version = " + VERSION);
    }
}
