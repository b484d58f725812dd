/*
 * Generic base for data access on the app's SQLite file, where T is the model type one row maps
 * to. Subclasses supply the table name, the primary key, a base SELECT, the mapping from a cursor
 * row to T, and their own add and update against a given database. The public methods that take no
 * SQLiteDatabase open one through getSQLiteDateBase, run a single statement, and close the cursor
 * and then the database. Any exception becomes a printed stack trace and a false, null or -1
 * result. The overloads that take an SQLiteDatabase never close it, so a caller can run several
 * operations on one handle.
 */
package com.ralvedex.doctor.Bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ralvedex.doctor.Application.DocApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDao<T> {
    public static final String TAG = "06Community_doctor";
    protected abstract String getTableName();
    protected abstract String getPrimaryKey();
    /**
     * Must be a full SELECT with no WHERE clause, because getByKey appends " where <key>=? " and
     * getAll(where) appends the caller's fragment directly after it.
     */
    protected abstract String getSelectStatement();
    /**
     * Called by add(T) only with a non-null item and an opened database, which add(T) closes after
     * this returns.
     */
    public abstract boolean add(T t, SQLiteDatabase db);
    public abstract boolean update(T t, SQLiteDatabase db);
    /**
     * Called with the cursor already positioned on a row. In the getAll methods a null return
     * skips that row instead of ending the read.
     */
    protected abstract T getInstanceFromCursor(Cursor cursor);

    /**
     * Opens or creates the database at the path held by DocApplication.dbPath; any failure is printed
     * and turns into null, which every caller treats as "do nothing, report false or null".
     */
    public  SQLiteDatabase getSQLiteDateBase(){
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(DocApplication.dbPath,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;

    }

    /**
     * Returns false without opening the database when t is null or the database cannot be opened;
     * otherwise returns the subclass's add result.
     */
    public boolean add(T t) {
        if (t != null) {
            final SQLiteDatabase db = getSQLiteDateBase();
            if (null != db) {
                boolean flag = add(t, db);
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return flag;
            }
        }
        return false;
    }

    public boolean delete(String id) {
        // TextUtils.isEmpty treats null and "" alike, so both return false before any database is
        // opened.
        if (!TextUtils.isEmpty(id)) {
            final SQLiteDatabase db = getSQLiteDateBase();
            if (null != db) {
                boolean flag = delete(id, db);
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return flag;
            }
        }
        return false;
    }



    /**
     * Builds "delete from <table> where <pk>=? " and binds id. True means only that the statement
     * ran without an exception, so deleting an id that matches no row still returns true. A null
     * db fails inside the try and yields false.
     */
    public boolean delete(String id, SQLiteDatabase db) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(getTableName()) && !TextUtils
                .isEmpty(getPrimaryKey())) {
            boolean flag = true;
            final StringBuilder sql = new StringBuilder();
            sql.append("delete from ").append(getTableName()).append(" ").append("where ")
                    .append(getPrimaryKey()).append("=? ");
            try {
                db.execSQL(sql.toString(), new String[]{
                        id});
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }
        return false;
    }



    public boolean delete(String[] key, String[] value, SQLiteDatabase db) {
        // A null db is replaced by a freshly opened one, and this method does not close it.
        if (null == db) {
            db = getSQLiteDateBase();
        }
        boolean flag = false;
        // The arrays must be non-empty and of equal length, so each key gets exactly one bound
        // value; any mismatch returns false without running SQL.
        if (db != null && key != null && value != null && key.length > 0 && value.length > 0 &&
                key.length == value.length && !TextUtils.isEmpty(getTableName())) {
            final StringBuilder sql = new StringBuilder();
            sql.append("delete from ").append(getTableName()).append(" ").append("where ");
            int i = 0;
            // The loop stops one short so the last key is appended without a trailing "and". For
            // key {"a","b"} and value {"1","2"} it builds "delete from T where a =? and b =? ".
            for (; i < key.length - 1; i++) {
                sql.append(key[i]).append(" =? and ");
            }
            sql.append(key[key.length - 1]).append(" =? ");
            try {
                db.execSQL(sql.toString(), value);
                flag = true;
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 清空表中数据。保留表的创建。
     */
    public boolean clearData() {
        final SQLiteDatabase database = getSQLiteDateBase();
        boolean flag = false;
        if (database != null) {
            try {
                database.beginTransaction();
                // A delete with no WHERE removes every row. An empty table name makes the SQL
                // invalid, which the catch turns into false.
                database.execSQL("delete from " + getTableName());
                database.setTransactionSuccessful();
                database.endTransaction();
                flag = true;

            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                if (database != null&&database.isOpen()) {
                    database.close();
                }
            }
        }
        return flag;
    }

    /**
     * Unlike add(T), there is no null check on t; it goes straight to the subclass update along
     * with the open database.
     */
    public boolean update(T t) {
        SQLiteDatabase db = getSQLiteDateBase();
        boolean flag = false;
        if (null != db) {
            flag = update(t, db);
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    public boolean update(String[] key, String[] value, String where) {
        // Validated here as well as in the four-argument overload, so bad arrays return false
        // without opening the database.
        if (key != null && value != null && key.length > 0 && value.length > 0 && key.length ==
                                                                                  value.length) {
            final SQLiteDatabase db = getSQLiteDateBase();
            if (null != db) {
                boolean flag = update(key, value, where, db);
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return flag;
            }
        }
        return false;
    }

    public boolean update(String[] key, String[] value, String where, SQLiteDatabase db) {
        boolean flag = false;
        if (null != db && value != null && key != null && key.length > 0 && value.length > 0 &&
                key.length == value.length && !TextUtils.isEmpty(getTableName())) {
            final StringBuilder sql = new StringBuilder();
            if (key.length == value.length) {
                // For key {"name","age"}, value {"x","3"} and where "id=5" this builds "update T
                // set name=?,age=?  where id=5". Only the set values are bound; where is inserted
                // as raw SQL text.
                sql.append("update ").append(getTableName()).append(" ").append(" set ");
                for (int i = 0; i < key.length - 1; i++) {
                    sql.append(key[i]).append("=?,");
                }
                sql.append(key[key.length - 1]).append("=? ");
                // An empty or null where produces no WHERE clause, so every row in the table is
                // updated.
                if (!TextUtils.isEmpty(where)) {
                    sql.append(" where ").append(where);
                }
            }
            try {
                db.execSQL(sql.toString(), value);
                flag = true;
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        }
        return flag;
    }

    public T getByKey(String key) {
        T model = null;
        // Emptiness is checked on the untrimmed key, but the bound value is trimmed, so a key of
        // only spaces passes the check and is looked up as "".
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(getPrimaryKey()) && !TextUtils.isEmpty
                (getSelectStatement())) {
            final StringBuilder sql = new StringBuilder();
            sql.append(getSelectStatement()).append(" where ").append(getPrimaryKey()).append("=? ");
            Cursor cursor = null;
            final SQLiteDatabase db = getSQLiteDateBase();
            if (null != db&&db.isOpen()) {
                try {
                    cursor = db.rawQuery(sql.toString(), new String[]{
                            key.trim()
                    });
                    // When several rows share the key, only the first is mapped. No match or any
                    // query error leaves model null.
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        model = getInstanceFromCursor(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (db != null){
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return model;
    }

    /**
     * Returns null, not an empty list, when the table has no rows or the query throws. The outer
     * handler's empty list applies only to exceptions raised before the inner try is entered.
     */
    public List<T> getAll() {

        List<T> listAll = null;
        if (!TextUtils.isEmpty(getSelectStatement())) {
            try {
                final SQLiteDatabase db = getSQLiteDateBase();
                if (null != db&&db.isOpen()) {
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(getSelectStatement(), null);
                        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            // the list is only published once every row has been read
                            List<T> models = new ArrayList<>();

                            // Reads from the first row until the cursor passes the last. Rows
                            // mapped to null are skipped, so the list can be shorter than the
                            // cursor's row count.
                            while (!cursor.isAfterLast()) {
                                T model = null;
                                model = getInstanceFromCursor(cursor);
                                if (model != null){
                                    models.add(model);
                                }

                                cursor.moveToNext();

                            }
                            listAll = models;
                        }
                    } catch (Exception e) {
                            e.printStackTrace();
                            // Besides the stack trace, the failure is also sent to logcat under
                            // the dao_debug tag.
                            Log.i("dao_debug","报错，原因："+e.toString(),e);
                    } finally {
                        try {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (db != null) {
                                db.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                listAll = new ArrayList<>();
            }
        }
        return listAll;
    }

    /**
     * An empty or null where falls back to getAll(), with the same null-when-empty result.
     */
    public List<T> getAll(String where) {
        if (TextUtils.isEmpty(where)) {
            return getAll();
        }
        List<T> listAll = null;
        if (!TextUtils.isEmpty(getSelectStatement())) {
            final SQLiteDatabase db = getSQLiteDateBase();
            if (null != db&&db.isOpen()) {
                Cursor cursor = null;
                try {
                    // where is appended raw after a space, so it must carry its own keyword. With
                    // a base "select * from T" and where "where id=5 order by name", the query is
                    // "select * from T where id=5 order by name". Unlike getAll(), there is no
                    // outer handler here.
                    cursor = db.rawQuery(getSelectStatement() + " " + where, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // the list is only published once every row has been read
                        List<T> models = new ArrayList<>();
                        while (!cursor.isAfterLast()) {
                            T model = null;
                            model = getInstanceFromCursor(cursor);
                            if (model != null) {
                                models.add(model);
                            }
                            cursor.moveToNext();
                        }
                        listAll = models;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return listAll;
    }

    /**
     * Returns -1 when the query cannot run, so callers can tell failure apart from an empty table.
     * count(*) always yields one row, so an empty table gives 0.
     */
    public int getRowCount() {
        int count = -1;
        String sql = "select count(*) from " + getTableName();
        // The gate checks getSelectStatement rather than the table name, so a subclass with an
        // empty select statement always gets -1 even though this query never uses that statement.
        if (!TextUtils.isEmpty(getSelectStatement())) {
            final SQLiteDatabase db = getSQLiteDateBase();
            if (null != db&&db.isOpen()) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return count;
    }

    public int getRowCount(String where) {
        if (TextUtils.isEmpty(where)) {
            return getRowCount();
        } else {
            int count = -1;
            // where is appended raw, as in getAll(where). For "where age>3" the query is "select
            // count(*) from T where age>3", and failures again give -1.
            String sql = "select count(*) from " + getTableName() + " " + where;
            if (!TextUtils.isEmpty(getSelectStatement())) {
                final SQLiteDatabase db = getSQLiteDateBase();
                if (null != db&&db.isOpen()) {
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(sql, null);
                        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (db != null) {
                            try {
                                db.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            return count;
        }
    }
}
