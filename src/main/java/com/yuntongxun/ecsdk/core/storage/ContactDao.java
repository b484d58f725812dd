/*
 * Reads and writes contacts in the contacts table through a DatabaseHelper, with nicknames held in
 * a memory cache keyed by user id. Lookups check the cache first and fall back to a single-column
 * SQL query, and any row found is cached and reported through notifyChanged. Inserts cache the
 * nickname only when a row was written. The nested provider exposes the table and index
 * definitions so they can be registered with DatabaseHelper.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.cache.KeyValueCache;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.database.DatabaseHelper;
import com.yuntongxun.ecsdk.core.database.TableProvider;
import com.yuntongxun.ecsdk.core.util.DeviceCapability;
import com.yuntongxun.ecsdk.core.util.PersonValues;

/**
 * 联系人数据库操作接口
 */
public class ContactDao extends BaseStorage {

    private static final String tag = Logger2.getTag(ContactDao.class);

    /**
     * Must already be opened before any query or insert here runs.
     */
    private final DatabaseHelper dbManager;

    /**
     * Filled by successful inserts and by queries that find a row, so a user id that is missing
     * from the table is never cached.
     */
    private KeyValueCache<String, String> nicknameCache = new KeyValueCache<String, String>();

    /**
     * Returned by ContactSqlProvider and run on each open. The IF NOT EXISTS clauses make repeated
     * runs harmless.
     */
    public static final String[] createSqls = new String[]{
            // 联系人
            "CREATE TABLE IF NOT EXISTS contacts (" + "userid TEXT default ''  PRIMARY KEY , "
                    + "nickname TEXT , " + "birth TEXT , "
                    + "sign ," + "TEXT , " + "sex INTEGER , " + "version  INTEGER , "
                    + "providerContent TEXT ,"
                    + "reserved1 INT, " + "reserved2 INT, " + "reserved3 TEXT ,"
                    + "reserved4 TEXT " + ");\n", "CREATE UNIQUE INDEX IF NOT EXISTS userIdIndex ON contacts (userid);\n",
            "CREATE INDEX IF NOT EXISTS nickNameIndex ON contacts (nickname);\n",
            "CREATE INDEX IF NOT EXISTS versionIndex ON contacts (version);",};

    /**
     * Every cache write notifies listeners for that user id.
     */
    private void cacheNickname(String userId, String nickName) {
        nicknameCache.put(userId, nickName);
        notifyChanged(userId);
    }

    /**
     * 查询联系人表
     *
     * @param userId 用户账号
     * @return 返回用户昵称
     */
    private String queryNickname(String userId) {
        // single quotes are doubled so the id stays inside the SQL literal
        final String sql = "select nickname from contacts where userid = '"
                + String.valueOf(userId).replace("'", "''") + "'";
        // For example, the id a'b becomes the literal 'a''b'. A null id becomes the text null
        // through String.valueOf.
        Cursor cursor = dbManager.rawQuery(sql);
        String nickName = null;
        // With no matching row, nothing is cached or notified and null is returned.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            nickName = DeviceCapability.safeString(cursor.getString(0));
            cacheNickname(userId, nickName);
        }
        if (cursor != null) {
            cursor.close();
        }
        return nickName;
    }

    public final long insertContact(PersonInfo personInfo, String providerContent) {

        // Rejects the input with -1, the same value a failed database insert returns, so callers
        // need to check only one sentinel.
        if (personInfo == null || DeviceCapability.isNullOrEmpty(personInfo.getUserId())) {
            Logger2.error(tag, "insert new contacts fail , %s ", personInfo);
            return -1;
        }
        ContentValues values = PersonValues.toContentValues(personInfo, providerContent);

        long rowId = this.dbManager.insert("contacts", values);

        // The nickname is cached, and listeners told twice, only when a row was actually written.
        if (rowId > 0) {
            cacheNickname(personInfo.getUserId(), personInfo.getNickName());

            notifyChanged(personInfo.getUserId());
        }

        return rowId;
    }

    public final boolean hasContact(String userId) {

        if (this.nicknameCache.containsKey(userId)) {
            Logger2.debug(tag, "Contact db contains userId %s", userId);
            return true;
        }

        // On a cache miss, the result depends on the query, which also caches the row it finds.
        return queryNickname(userId) != null;
    }


    public final String getNickname(String userId) {

        // A cache hit returns without touching the database, so the result may differ from the
        // table if the table was changed elsewhere.
        if (this.nicknameCache.containsKey(userId)) {
            return this.nicknameCache.get(userId);
        }

        return queryNickname(userId);
    }

    public ContactDao(DatabaseHelper dbManager) {
        this.dbManager = dbManager;
    }

    /**
     * Hands DatabaseHelper the shared createSqls array itself.
     */
    public static final class ContactSqlProvider implements TableProvider {

        @Override
        public final String[] getCreateSqls() {
            return createSqls;
        }
    }
}
