/*
 * Exposes the userinfo table through a UserInfoCache: reads and writes go straight to the cache,
 * and getDefault reads id 1, falling back to the given value. UserInfoSchemaProvider supplies the
 * table's CREATE statement.
 */
package com.yuntongxun.ecsdk.core.storage;

import com.yuntongxun.ecsdk.core.database.DatabaseHelper;
import com.yuntongxun.ecsdk.core.database.TableProvider;

public final class UserInfoStorage
        extends BaseStorage
{
    private UserInfoCache cache;
    public static final String[] schema = { "CREATE TABLE IF NOT EXISTS userinfo ( id INTEGER PRIMARY KEY, type INT, value TEXT )" };

    public UserInfoStorage(DatabaseHelper databaseHelper)
    {
        this.cache = new UserInfoCache(databaseHelper);
    }

    public final Object getById(int id)
    {
        return this.cache.getValue(id, null);
    }

    public final Object getDefault(Object defValue)
    {
        return this.cache.getValue(1, defValue);
    }

    public final void setValue(int id, Object value)
    {
        this.cache.setValue(id, value);
    }

    public static final class UserInfoSchemaProvider
            implements TableProvider
    {
        @Override
        public final String[] getCreateSqls()
        {
            return UserInfoStorage.schema;
        }
    }
}
