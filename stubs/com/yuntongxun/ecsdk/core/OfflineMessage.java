// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): one row of the message cache (CacheMsginfo:
// msgver, content, isGet, syncNum, crc); id is its msgver and payload its content.
package com.yuntongxun.ecsdk.core;

import android.database.Cursor;

public class OfflineMessage {
    public int id;
    public int version;
    public String content;
    public String payload;
    public String isGet;
    public String syncNum;
    public String crc;
    public int notified;
    public int retryCount;

    public void fromCursor(Cursor cursor) {
        version = cursor.getInt(0);
        id = version;
        content = cursor.getString(1);
        payload = content;
        isGet = String.valueOf(cursor.getInt(2));
        syncNum = String.valueOf(cursor.getInt(3));
        crc = String.valueOf(cursor.getLong(4));
    }
}
