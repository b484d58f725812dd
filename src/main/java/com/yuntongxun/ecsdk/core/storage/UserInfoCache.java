/*
 * Caches typed key-value rows of the userinfo table in memory: each value is stored as text with a
 * type code from 1 to 6 (Integer, Long, String, Boolean, Float, Double) and parsed back on read.
 * getValue loads a row on first access and keeps it in rowCache; setValue evicts the entry, then
 * deletes, replaces or leaves the row, notifying listeners with the id as key when it writes.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.database.DatabaseHelper;

import java.util.HashMap;

public class UserInfoCache extends BaseStorage {
    private static final String tag = Logger2.tagFor(UserInfoCache.class);
    private DatabaseHelper database;
    private HashMap<Integer, UserInfoRecord> rowCache = new HashMap(100);

    public UserInfoCache(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Unsupported types log and give -1, which setValue treats as "do not write".
     */
    private static int typeOf(Object value) {
        if (value instanceof Integer) {
            return 1;
        }
        if (value instanceof Long) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        if (value instanceof Boolean) {
            return 4;
        }
        if (value instanceof Float) {
            return 5;
        }
        if (value instanceof Double) {
            return 6;
        }
        Logger2.log(tag, "unresolve failed, unknown type=" + value.getClass().toString());
        return -1;
    }

    public final Object getValue(int i, Object obj) {
        UserInfoRecord userInfoRecord = this.rowCache.get(Integer.valueOf(i));
        if (userInfoRecord == null) {
            userInfoRecord = new UserInfoRecord();
            Cursor query = this.database.query("userinfo", "id=" + i);
            // Columns 1 and 2 are read as type and value, following the table's id, type, value
            // order; a miss is cached too, so later reads of an absent id skip the query until
            // setValue evicts it.
            if (query.getCount() > 0) {
                query.moveToFirst();
                userInfoRecord.type = query.getInt(1);
                userInfoRecord.value = query.getString(2);
            }
            query.close();
            this.rowCache.put(Integer.valueOf(i), userInfoRecord);
        }
        // Type -1 returns the caller's default; an unknown code returns null.
        if (userInfoRecord.type == -1) {
            return obj;
        }
        UserInfoRecord userInfoRecord2 = userInfoRecord;
        switch (userInfoRecord2.type) {
            case 1:
                return Integer.valueOf(userInfoRecord2.value);
            case 2:
                return Long.valueOf(userInfoRecord2.value);
            case 3:
                return userInfoRecord2.value;
            case 4:
                return Boolean.valueOf(userInfoRecord2.value);
            case 5:
                return Float.valueOf(userInfoRecord2.value);
            case 6:
                return Double.valueOf(userInfoRecord2.value);
            default:
                return null;
        }
    }

    public final void setValue(int i, Object obj) {
        Object value = getValue(i, null);
        this.rowCache.remove(Integer.valueOf(i));
        // The old value is read before eviction; a null new value deletes an existing row, while
        // null over nothing does nothing.
        boolean z = obj == null && value != null;
        if (z) {
            this.database.delete("userinfo", "id=" + i, (String[]) null);
            notifyChanged(String.valueOf(i));
        } else if ((obj != null || value != null) && (value == null || !(value.toString().equals(obj) && typeOf(value) == typeOf(obj)))) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", Integer.valueOf(i));
            int typeOf = typeOf(obj);
            if (typeOf != -1) {
                contentValues.put("type", Integer.valueOf(typeOf));
                contentValues.put("value", obj.toString());
                // Replaces the row with this id; the cache entry is gone, so the next read reloads
                // from the table.
                this.database.replace("userinfo", "id", contentValues);
                notifyChanged(String.valueOf(i));
            }
        }
    }
}
