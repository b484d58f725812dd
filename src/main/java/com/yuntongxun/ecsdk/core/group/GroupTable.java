/*
 * Holds the SQL schema for the local groups table and exposes it to database setup through
 * SchemaProvider.
 */
package com.yuntongxun.ecsdk.core.group;

import com.yuntongxun.ecsdk.core.database.DatabaseHelper;
import com.yuntongxun.ecsdk.core.database.TableProvider;
import com.yuntongxun.ecsdk.core.storage.BaseStorage;

public final class GroupTable extends BaseStorage {

    // 群组表
    public static final String[] CREATE_STATEMENTS = new String[]{"CREATE TABLE IF NOT EXISTS groups ( "
            + "groupId TEXT default ''  PRIMARY KEY , "
            + "\n groupName TEXT, "
            + " \n roomowner TEXT, "
            + " \n count  INTEGER,"
            + "\n permission INTEGER,"
            + "\n reserved1 INT,"
            + "\n reserved2 TEXT);",
            "CREATE UNIQUE INDEX IF NOT EXISTS "
                    + "groupMembersgroupNameIndex" + " ON "
                    + "groups" + " ("
                    + "groupId" + ")"};

    private final DatabaseHelper storage;

    public GroupTable(DatabaseHelper storage) {
        this.storage = storage;
    }

    public static final class SchemaProvider implements TableProvider {

        @Override
        public final String[] getCreateSqls() {
            return GroupTable.CREATE_STATEMENTS;
        }
    }

}
