/*
 * Keeps a SQLite table of message versions whose rows move between states held in three columns.
 * insertVersionRange adds empty placeholder rows, insert adds rows with content and isGet 1, and
 * updateSync overwrites content and state; queryUnsynced reads rows with isGet 0 and syncNum under
 * 3, queryNotifyRange and countNotify read rows with isGet 1 and notify 0, markNotified sets
 * notify to 1, and deleteUpTo removes notified rows. The list queries splice numbers into SQL
 * text, stop at the first gap in versions and return null, not an empty list, when nothing
 * matches.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.core.MessageCodec;
import com.yuntongxun.ecsdk.core.MessageInfo;
import com.yuntongxun.ecsdk.core.OfflineMessage;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.util.DeviceCapability;
import com.yuntongxun.ecsdk.core.database.DatabaseHelper;
import com.yuntongxun.ecsdk.core.database.TableProvider;

import java.util.ArrayList;
import java.util.List;

public final class CacheMsgStorage
        extends BaseStorage
{
    private final DatabaseHelper database;
    /**
     * msgver is the INTEGER PRIMARY KEY, so a version can exist only once; columns left out take 0
     * for syncNum, notify and isGet and null for crc and content.
     */
    public static final String[] schema = { "CREATE TABLE IF NOT EXISTS CacheMsginfo ( msgver INTEGER PRIMARY KEY, crc INT, syncNum INT default 0 , notify INT default 0, content TEXT , isGet int default 0)" };

    public CacheMsgStorage(DatabaseHelper databaseHelper)
    {
        this.database = databaseHelper;
    }


    /**
     * Reads rows with startSeq < msgver <= endSeq in cursor order and keeps the leading run of
     * consecutive versions: rows 5, 6, 7, 9 give [5, 6, 7].
     */
    private List<OfflineMessage> queryNotifyRangeUnbounded(int startSeq, int endSeq)
    {
        String sql = "select msgver ,content ,isGet,syncNum ,crc from CacheMsginfo where " +
                "isGet = 1 and notify = 0 and msgver > " + startSeq + " and msgver <=" + endSeq;

        List resultList = null;
        Cursor cursor = this.database.rawQuery(sql);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                resultList = new ArrayList();
                OfflineMessage currentMsg;
                OfflineMessage lastMsg = null;
                while (cursor.moveToNext())
                {
                    currentMsg = new OfflineMessage();
                    currentMsg.fromCursor(cursor);

                    boolean isLoopContinue = true;
                    // Only the previous kept row is compared, and one gap ends the scan, so rows
                    // that resume a run later are dropped.
                    if ((lastMsg != null) && (
                            currentMsg.version - lastMsg.version > 1))
                    {
                        isLoopContinue = false;
                    }
                    if (isLoopContinue == false) {
                        break;
                    }
                    resultList.add(currentMsg);
                    lastMsg = currentMsg;
                }
            }
            cursor.close();
        }
        return resultList;
    }

    public static final class CacheMsgSchemaProvider
            implements TableProvider
    {
        @Override
        public final String[] getCreateSqls()
        {
            return CacheMsgStorage.schema;
        }
    }
    /**
     * Writes syncNum 1, notify 0 and isGet 1, so the row is visible to queryNotifyRange and
     * countNotify but not to queryUnsynced; null input returns -1 without a query.
     */
    public final long insert(MessageInfo messageInfo)
    {
        if (messageInfo == null) {
            return -1L;
        }
        ContentValues cv = new ContentValues();
        cv.put("msgver", Integer.valueOf(messageInfo.version));
        cv.put("crc", Long.valueOf(messageInfo.crc));
        cv.put("syncNum", Integer.valueOf(1));
        cv.put("notify", Integer.valueOf(0));
        cv.put("content", messageInfo.content);
        cv.put("isGet", Integer.valueOf(1));

        return this.database.insert("CacheMsginfo", cv);
    }

    /**
     * Checks only the lowest version above syncVersion: true when its syncNum is 2 or more, false
     * with no such row. Rows 11 (syncNum 2) and 12 (syncNum 0) with syncVersion 10 give true.
     */
    public final boolean hasPendingSync(int syncVersion)
    {
        String sql = "select syncNum from CacheMsginfo where msgver > " + syncVersion + " order by msgver " + "asc LIMIT 1";

        Cursor cursor = this.database.rawQuery(sql);
        boolean hasNotSync = false;
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                int syncNum = cursor.getInt(0);
                hasNotSync = syncNum >= 2;
            }
            cursor.close();
        }
        return hasNotSync;
    }

    /**
     * Adds placeholder rows for each version from startSeq to endSeq inclusive, e.g. 3 and 5 add
     * 3, 4 and 5; a start of 0 or less, or one past the end, returns false with the transaction
     * ended unmarked.
     */
    public final boolean insertVersionRange(int startSeq, int endSeq)
    {
        int count = -1;
        try
        {
            count = this.database.beginTransaction();
            if ((startSeq <= 0) || (startSeq > endSeq)) {
                return false;
            }

            String sql = "INSERT INTO CacheMsginfo (msgver) VALUES (?)";

            SQLiteStatement stmt = this.database.compileStatement(sql);
            while (startSeq <= endSeq)
            {
                stmt.bindLong(1, startSeq);
                // executeInsert throws if a version already exists; the catch then skips marking,
                // so none of the range is kept.
                stmt.executeInsert();
                startSeq++;
            }
            // Marked successful here; the finally block ends the transaction, which commits only
            // when marked.
            this.database.markTransactionSuccessful(count);
            return true;
        }
        catch (Exception e)
        {
            Logger2.log("ECSDK.Storage", e, "get Exception on createMsgVer");
            return false;
        }
        finally
        {
            this.database.endTransaction(count);
        }
    }


    /**
     * False only when the row exists and its content decodes to a message whose crc equals
     * clientCRC; a missing row, a failed decode or a different crc all count as outdated.
     */
    public final boolean isOutdated(int msgver, long clientCRC)
    {
        String sql = "select content from CacheMsginfo where msgver = " + msgver;
        boolean outdated = true;
        Cursor cursor = this.database.rawQuery(sql);

        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                String content = cursor.getString(0);

                MessageInfo messageInfo = MessageCodec.decode(content);
                if ((messageInfo != null) && (messageInfo.crc == clientCRC)) {
                    outdated = false;
                }
            }
            cursor.close();
        }
        return outdated;
    }

    /**
     * Updates each message's row by version inside one transaction; null or empty input returns
     * false with no transaction and no notification.
     */
    public final boolean updateSync(List<OfflineMessage> messageList)
    {
        if ((messageList == null) || (messageList.isEmpty())) {
            return false;
        }

        int count = -1;
        try
        {
            count = this.database.beginTransaction();
            for (OfflineMessage message : messageList)
            {
                ContentValues cv = new ContentValues();
                cv.put("isGet", Integer.valueOf(message.isGet));
                cv.put("content", message.content);
                cv.put("syncNum", Integer.valueOf(message.syncNum));
                cv.put("crc", Integer.valueOf(message.crc));
                this.database.update("CacheMsginfo", cv, "msgver=" + message.version);
            }
            this.database.markTransactionSuccessful(count);
            // Listeners get "*" rather than the versions, and they are notified before the finally
            // block ends the transaction.
            notifyAllChanged();
            return true;
        }
        catch (Exception e)
        {
            Logger2.log("ECSDK.CacheMsgStorage", e, "get Exception on updateSync");
            return false;
        }
        finally
        {
            this.database.endTransaction(count);
        }
    }

    /**
     * With no where clause every row gets syncNum 0, putting all rows back under queryUnsynced's
     * syncNum < 3 limit.
     */
    public final long resetSyncNum()
    {
        ContentValues cv = new ContentValues();
        cv.put("syncNum", "0");

        return this.database.update("CacheMsginfo", cv, null);
    }

    /**
     * versions goes into the IN list unchanged, so it must already be comma-separated numbers such
     * as "3,4,7"; when DeviceCapability.isEmpty accepts it, -1 comes back without a query.
     */
    public final long deleteVersions(String versions)
    {
        if (DeviceCapability.isEmpty(versions)) {
            return -1L;
        }
        String where = "msgver IN (" + versions + ")";

        return this.database.delete("CacheMsginfo", where, null);
    }


    /**
     * Up to 10 rows above startSeq with isGet 0 and syncNum under 3, cut at the first gap; LIMIT
     * applies before the cut, so fewer than 10 can come back while more rows match.
     */
    public final List<OfflineMessage> queryUnsynced(int startSeq)
    {
        String sql = "select msgver ,content ,isGet,syncNum ,crc from CacheMsginfo where " +
                "isGet = 0 and syncNum < 3 and msgver > " + startSeq + " LIMIT 10";

        List resultList = null;
        Cursor cursor = this.database.rawQuery(sql);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                resultList = new ArrayList();
                OfflineMessage currentMsg;
                OfflineMessage lastMsg = null;
                while (cursor.moveToNext())
                {
                    currentMsg = new OfflineMessage();
                    currentMsg.fromCursor(cursor);

                    boolean isLoopContinue = true;
                    if ((lastMsg != null) && (
                            currentMsg.version - lastMsg.version > 1))
                    {
                        isLoopContinue = false;
                    }
                    if (isLoopContinue == false) {
                        break;
                    }
                    resultList.add(currentMsg);
                    lastMsg = currentMsg;
                }
            }
            cursor.close();
        }
        return resultList;
    }


    /**
     * Only a startSeq below endSeq bounds the range; startSeq 10 with endSeq 0 or 10 scans every
     * row above 10 with isGet 1 and notify 0, with the same gap cut.
     */
    public final List<OfflineMessage> queryNotifyRange(int startSeq, int endSeq)
    {
        if (startSeq < endSeq) {
            return queryNotifyRangeUnbounded(startSeq, endSeq);
        }
        String sql = "select msgver ,content ,isGet,syncNum ,crc from CacheMsginfo where " +
                "isGet = 1 and notify = 0 and msgver > " + startSeq;

        List resultList = null;
        Cursor cursor = this.database.rawQuery(sql);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                resultList = new ArrayList();
                OfflineMessage currentMsg;
                OfflineMessage lastMsg = null;
                while (cursor.moveToNext())
                {
                    currentMsg = new OfflineMessage();
                    currentMsg.fromCursor(cursor);

                    boolean isLoopContinue = true;
                    if ((lastMsg != null) && (
                            currentMsg.version - lastMsg.version > 1))
                    {
                        isLoopContinue = false;
                    }
                    if (isLoopContinue == false) {
                        break;
                    }
                    resultList.add(currentMsg);
                    lastMsg = currentMsg;
                }
            }
            cursor.close();
        }
        return resultList;
    }

    /**
     * Sets notify to 1 for all listed versions in one update, skipping null entries, so those rows
     * leave queryNotifyRange and countNotify and become deletable by deleteUpTo.
     */
    public final void markNotified(List<OfflineMessage> messageList)
    {
        if ((messageList == null) || (messageList.isEmpty())) {
            return;
        }
        StringBuilder builder = new StringBuilder("msgver IN (");
        int minLength = builder.length();
        for (OfflineMessage message : messageList)
        {
            if (message != null)
            {
                // minLength is the prefix length, so a comma is added only after a version has
                // been written: [4, null, 6] gives "msgver IN (4,6)".
                if (builder.length() > minLength) {
                    builder.append(",");
                }
                builder.append(message.version);
            }
        }
        builder.append(")");

        ContentValues cv = new ContentValues();
        cv.put("notify", Integer.valueOf(1));
        this.database.update("CacheMsginfo", cv, builder.toString());
    }

    public final int maxVersion()
    {
        String maxVersion = "maxVersion";
        String sql = "select max(msgver) as " + maxVersion + " from CacheMsginfo";

        Cursor cursor = this.database.rawQuery(sql);
        int maxVersionId = 0;
        if (cursor != null)
        {
            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                maxVersionId = cursor.getInt(cursor.getColumnIndex(maxVersion));
            }
            cursor.close();
        }
        return maxVersionId;
    }

    /**
     * Looks at one row above version with syncNum under 3, with no ORDER BY, and reports whether
     * its isGet is 1.
     */
    public final boolean hasUnnotified(int version)
    {
        String sql = "select syncNum ,isGet from CacheMsginfo where syncNum <3 and msgver > " + version + " limit 1";

        Cursor cursor = this.database.rawQuery(sql);
        boolean hasNext = false;
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                int isGet = cursor.getInt(1);

                hasNext = isGet == 1;
            }
            cursor.close();
        }
        return hasNext;
    }

    /**
     * Same filter as the unbounded queryNotifyRange but without the gap cut: versions 11, 12 and
     * 15 count 3 while the query returns two.
     */
    public final int countNotify(int version)
    {
        String sql = "select count(msgver) from CacheMsginfo where " +
                "isGet = 1 and notify = 0 and msgver > " + version;

        Cursor cursor = this.database.rawQuery(sql);
        int count = 0;
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Returns every isGet 1 row to notify 0, so they show up again in queryNotifyRange and are no
     * longer removed by deleteUpTo.
     */
    public final void clearNotify()
    {
        ContentValues cv = new ContentValues();
        cv.put("notify", Integer.valueOf(0));
        this.database.update("CacheMsginfo", cv, " isGet = 1");
    }

    /**
     * Removes only notified rows at or below version; placeholders and unnotified rows in that
     * range stay.
     */
    public final long deleteUpTo(int version)
    {
        return this.database.delete("CacheMsginfo", "msgver<=? and notify=?", new String[] {String.valueOf(version), "1" });
    }

    /**
     * Removes every row from version upward, whatever its state.
     */
    public final long deleteFrom(int version)
    {
        String sql = "msgver >= " + version;
        return this.database.delete("CacheMsginfo", sql, null);
    }
}
