/*
 * Wraps a single Android SQLite database handle for opening the database, running SQL and handling
 * transactions. On open, a version check runs first, and then every registered table provider's
 * create statements run inside one transaction. Transactions are guarded by a static integer
 * ticket: beginTransaction hands out a non-zero ticket, and markTransactionSuccessful and
 * endTransaction act only when given that same ticket. Most data operations call
 * DbNotifier.beginAccess before the work and DbNotifier.trackAccess after it, passing the table or
 * SQL text, any cursor, and the current ticket. Failures are logged and reported as -1 or null
 * rather than thrown.
 */
package com.yuntongxun.ecsdk.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import common.assertion.Preconditions;

import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.util.DeviceCapability;

import java.util.HashMap;

public class DatabaseHelper {

    private static final String tag = Logger2.getTag(DatabaseHelper.class);

    /**
     * Providers are keyed by database version, so registering a second provider under the same
     * version replaces the first one. The map is static, so every helper that opens creates the
     * tables of all registered providers.
     */
    private static HashMap<Integer, TableProvider> providers = new HashMap<Integer, TableProvider>();

    /**
     * Static, so all DatabaseHelper instances share it. Zero means no transaction is open, and a
     * non-zero value is the ticket handed out by beginTransaction.
     */
    private static int transactionTicket = 0;

    /**
     * Null until open succeeds, and null again after close or finalize.
     */
    private SQLiteDatabase database;

    public static void registerProvider(TableProvider provider, int dbVersion) {
        providers.put(dbVersion, provider);
    }

    /**
     * Runs the create statements of all providers in one transaction. It returns true only if
     * every statement succeeds.
     */
    private static boolean createTables(DatabaseHelper db) {
        int ticket = db.beginTransaction();
        for (TableProvider provider : providers.values()) {
            for (String sql : provider.getCreateSqls()) {
                // A failed statement ends the transaction without marking it successful, so SQLite
                // rolls back the statements already run in this call.
                if (!db.execSql(sql)) {
                    db.endTransaction(ticket);
                    return false;
                }
            }
        }
        db.markTransactionSuccessful(ticket);
        db.endTransaction(ticket);
        return true;
    }

    /**
     * Must be called with the current ticket before endTransaction, or SQLite rolls the
     * transaction back when it ends. Returns 0 on a match and -1 on a mismatch.
     */
    public final int markTransactionSuccessful(int ticket) {
        if (ticket != transactionTicket) {

            Logger2.error(tag, "ERROR setTransactionSuccessful ticket:" + ticket + " transactionTicket:"
                    + transactionTicket);
            return -1;
        }
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        if (this.database != null) {
            this.database.setTransactionSuccessful();
            Logger2.debug(tag,
                    "setTransactionSuccessful succ transactionTicket:" + transactionTicket);
        }
        return 0;
    }

    /**
     * Passes null whereArgs, so whereClause must carry its values inline. Returns the number of
     * rows changed, or -1 when the database is not open or the update throws.
     */
    public final int update(final String table, ContentValues values, String whereClause) {
        DbNotifier.beginAccess();
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        try {
            if (database != null) {

                int result = database.update(table, values, whereClause, null);
                // Passes the current ticket, which is 0 outside a transaction.
                DbNotifier.trackAccess(table, null, transactionTicket);
                return result;
            }
        } catch (Exception e) {
            Logger2.error(tag, "update Error :" + e.getMessage());
        }
        return -1;
    }

    /**
     * Unlike the other write methods, this does not call DbNotifier. Returns the number of rows
     * deleted, or -1.
     */
    public final int delete(String table, String whereClause, String[] whereArgs) {
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        try {
            if (database != null) {

                return database.delete(table, whereClause, whereArgs);
            }
        } catch (Exception e) {
            Logger2.error(tag, "update delete :" + e.getMessage());
        }
        return -1;
    }

    public final long insert(String table, ContentValues values) {
        DbNotifier.beginAccess();
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        try {
            if (database != null) {
                // SQLiteDatabase.insert itself returns -1 on failure, which is the same value as
                // the catch path.
                long rowId = database.insert(table, null, values);
                DbNotifier.trackAccess(table, null, transactionTicket);
                return rowId;
            }
        } catch (Exception e) {
            Logger2.error(tag, "insert Error :" + e.getMessage());
        }
        return -1L;
    }


    public final long replace(String table, String nullColumnHack, ContentValues values) {
        DbNotifier.beginAccess();
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        try {
            if (database != null) {
                long rowid = database.replace(table, nullColumnHack, values);
                DbNotifier.trackAccess(table, null, transactionTicket);
                return rowid;
            }
        } catch (Exception e) {
            Logger2.error(tag, "repalce  Error :" + e.getMessage());
        }
        return -1L;
    }

    public final Cursor query(String table, String selection) {
        DbNotifier.beginAccess();
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        try {
            if (database != null) {
                // Selects all columns, with no arguments, grouping or ordering.
                Cursor cursor = database.query(table, null, selection, null, null, null, null);
                DbNotifier.trackAccess(table, cursor, transactionTicket);
                return cursor;
            }
        } catch (Exception e) {
            Logger2.error(tag, "query Error :" + e.getMessage());
        }
        return null;
    }

    /**
     * Safe to call more than once, because the second call sees null and returns.
     */
    public final void close() {
        if (database == null) {
            return;
        }
        database.close();
        database = null;
    }

    /**
     * Returns true only after the file opens, the version check passes and the tables are created.
     * On a failed check the handle stays assigned.
     */
    public final boolean open(String dbCachePath) {
        Preconditions.checkTrue("create SqliteDB dbCachePath == null ", !DeviceCapability.isNullOrEmpty(dbCachePath));
        if (!DeviceCapability.isNullOrEmpty(dbCachePath)) {
            Logger2.info(tag, "InitDb :" + dbCachePath);
            // Reopening first closes any handle already held by this instance.
            if (database != null) {
                database.close();
            }
            try {
                database = SQLiteDatabase.openOrCreateDatabase(dbCachePath, null);

                if (DbVersionChecker.checkVersion(this) == false) {
                    Logger2.error(tag, "check DB version failed");
                    return false;
                }

                if (createTables(this) == false) {
                    Logger2.error(tag, "check Tables failed");
                    return false;
                }
            } catch (Exception e) {
                Logger2.error(tag, "createDB failed: " + e.getMessage());
                return false;
            }
            return true;
        } else {
            // With a null or empty path, nothing is opened, the current handle is left unchanged,
            // and true is returned.
            return true;
        }
    }

    /**
     * Releases a handle that was never closed explicitly.
     */
    protected void finalize() throws Throwable {
        if (database != null) {
            database.close();
            database = null;
        }
        super.finalize();
    }

    /// ---------------------transaction---------------
    public final int beginTransaction() {
        // Only one transaction can be open at a time across all instances. A second begin before
        // end gets -1 and does not touch SQLite.
        if (transactionTicket != 0) {
            Logger2.error(tag, "ERROR beginTransaction transactionTicket:" + transactionTicket);
            return -1;
        }
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        if (database != null) {
            database.beginTransaction();
            transactionTicket = (int) DeviceCapability.currentTicks();
            // keep the ticket non-negative
            if (transactionTicket < 0) {
                // Clears the sign bit. For example, a tick count whose int cast is -5 (0xFFFFFFFB)
                // becomes 0x7FFFFFFB, which is 2147483643.
                transactionTicket &= 0x7FFFFFFF;
            }
            Logger2.debug(tag, "beginTransaction succ ticket:" + transactionTicket);
        }
        return transactionTicket;
    }

    /**
     * A mismatched ticket returns -1 and leaves both the SQLite transaction and the ticket
     * untouched.
     */
    public final int endTransaction(int ticket) {
        if (ticket != transactionTicket) {
            Logger2.error(tag,
                    "ERROR endTransaction ticket:" + ticket + " transactionTicket:"
                            + transactionTicket);
            return -1;
        }
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        if (database != null) {
            database.endTransaction();
            Logger2.debug(tag, "endTransaction succ transactionTicket:" + transactionTicket);
            // Resetting to 0 lets the next beginTransaction succeed.
            transactionTicket = 0;
        }
        return 0;
    }

    public final Cursor rawQuery(String sql) {
        DbNotifier.beginAccess();
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        try {
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, null);
                // Passes the SQL text where the other methods pass a table name.
                DbNotifier.trackAccess(sql, cursor, transactionTicket);
                return cursor;
            }
        } catch (Exception e) {
            Logger2.error(tag, "startRawQuery Error :" + e.getMessage());
        }
        return null;
    }

    public final boolean execSql(String sql) {
        DbNotifier.beginAccess();
        Preconditions.checkTrue("SQLiteDatabase is null", database != null);
        if (database != null) {
            try {
                // A null or empty statement returns false without running anything, which makes
                // createTables abort.
                boolean hasSql = !DeviceCapability.isNullOrEmpty(sql);
                Preconditions.checkTrue("sql is null", hasSql);
                if (hasSql) {
                    database.execSQL(sql);
                    return true;
                }
            } catch (Exception e) {
                Logger2.error(tag, "execSQL Error :" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Has no null check, so the database must be open, or this throws NullPointerException.
     */
    public final SQLiteStatement compileStatement(String sql) {
        return database.compileStatement(sql);
    }
}
