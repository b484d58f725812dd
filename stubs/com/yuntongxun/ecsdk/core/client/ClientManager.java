// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): opens the SDK's database (in
// StoragePaths.internalMsgRoot) with the tables of the in-tree storages, and gives its message cache.
package com.yuntongxun.ecsdk.core.client;

import com.yuntongxun.ecsdk.core.database.DatabaseHelper;
import com.yuntongxun.ecsdk.core.group.GroupTable;
import com.yuntongxun.ecsdk.core.storage.CacheMsgStorage;
import com.yuntongxun.ecsdk.core.storage.ContactDao;
import com.yuntongxun.ecsdk.core.storage.StoragePaths;
import com.yuntongxun.ecsdk.core.storage.UserInfoStorage;

import java.io.File;

public class ClientManager extends ContactClient {
    private static ClientManager instance;
    private final CacheMsgStorage storage;

    private ClientManager(DatabaseHelper database) {
        super(new ContactDao(database));
        storage = new CacheMsgStorage(database);
    }

    public static synchronized ClientManager getInstance() {
        if (instance == null) {
            DatabaseHelper.registerProvider(new CacheMsgStorage.CacheMsgSchemaProvider(), 1);
            DatabaseHelper.registerProvider(new ContactDao.ContactSqlProvider(), 2);
            DatabaseHelper.registerProvider(new UserInfoStorage.UserInfoSchemaProvider(), 3);
            DatabaseHelper.registerProvider(new GroupTable.SchemaProvider(), 4);
            new File(StoragePaths.internalMsgRoot).mkdirs();
            DatabaseHelper database = new DatabaseHelper();
            database.open(StoragePaths.internalMsgRoot + "ECSDK.db");
            instance = new ClientManager(database);
        }
        return instance;
    }

    public CacheMsgStorage getStorage() {
        return storage;
    }
}
