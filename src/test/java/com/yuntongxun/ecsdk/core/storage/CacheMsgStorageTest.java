/*
 * Checks that CacheMsgStorage, on a real database file, returns unnotified messages in ascending
 * version order only up to the first missing version, that marking them notified exposes the next
 * one, and which version ranges it accepts or refuses.
 */
package com.yuntongxun.ecsdk.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvedex.doctor.AppTestBase;
import com.yuntongxun.ecsdk.core.MessageInfo;
import com.yuntongxun.ecsdk.core.OfflineMessage;
import com.yuntongxun.ecsdk.core.database.DatabaseHelper;

import org.junit.Test;

import java.io.File;
import java.util.List;

/** The SDK's offline-message cache, kept in SQLite through DatabaseHelper. */
public class CacheMsgStorageTest extends AppTestBase {

    @Test
    public void keptMessagesReadBackUpToTheFirstGapAndVersionRangesCommit() {
        DatabaseHelper.registerProvider(new CacheMsgStorage.CacheMsgSchemaProvider(), 1);
        DatabaseHelper db = new DatabaseHelper();
        assertTrue(db.open(new File(app.getFilesDir(), "ecsdk.db").getPath()));
        CacheMsgStorage storage = new CacheMsgStorage(db);
        for (int version : new int[]{5, 6, 8}) {
            MessageInfo info = new MessageInfo();
            info.version = version;
            info.content = "消息" + version;
            storage.insert(info);
        }
        // Versions 5 and 6 are contiguous but 7 is absent, so the expected result stops at 6 and
        // leaves 8 out.
        List<OfflineMessage> kept = storage.queryNotifyRange(4, 10);
        assertEquals(2, kept.size());
        assertEquals("消息6", kept.get(1).content);
        storage.markNotified(kept);
        // With 5 and 6 marked notified, 8 is now the first row returned.
        assertEquals(8, storage.queryNotifyRange(4, 10).get(0).version);

        assertTrue(storage.insertVersionRange(20, 22));
        assertEquals(22, storage.maxVersion());
        // This range lies below the stored maximum of 22, and the test expects it to be refused.
        assertFalse(storage.insertVersionRange(0, 3));
    }
}
