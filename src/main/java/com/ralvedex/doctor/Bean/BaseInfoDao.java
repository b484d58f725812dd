/*
 * Maps rows of the BaseInfo table to BaseInfo objects, supplying the table name, key column and
 * select-all query through AbstractDao's overridden hooks. Reading copies columns by position;
 * writing is split, with add creating a bare row whose id is '1' and update then filling every
 * other column of the row whose id matches the entity. Both writes return false on a null database
 * and log exceptions instead of throwing them.
 */
package com.ralvedex.doctor.Bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 表名:	BASEINFO
 * 功能:	BASEINFO表的操作
 */
public class BaseInfoDao extends AbstractDao<BaseInfo> {

    public static final String PROMARY_KEY = "id";
    public static final String TABLE_NAME = "BaseInfo";
    public static final String ALL_SQL= "select * from BaseInfo";

    /**
     * 主键字段名
     */
    @Override
    protected String getPrimaryKey() {
        return PROMARY_KEY;
    }
    /**
     * 表名
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
    /**
     * 用于查询全部的的查询语句
     */
    @Override
    protected String getSelectStatement() {
        return ALL_SQL;
    }
    /**
     * 由游标生成领域模型实例
     */
    @Override
    protected BaseInfo getInstanceFromCursor(Cursor cursor) {
        // Columns are read by position, so the mapping is only right when the select-all query
        // returns them in this order; a null cursor yields null.
        BaseInfo baseInfo = null;
        if (cursor != null) {
            baseInfo = new BaseInfo();
            baseInfo.setId(cursor.getString(0));
            baseInfo.setDoctorID(cursor.getString(1));
            baseInfo.setDoctorName(cursor.getString(2));
            baseInfo.setHospitalName(cursor.getString(3));
            baseInfo.setHospitalID(cursor.getString(4));
            baseInfo.setJobTitle(cursor.getString(5));
            baseInfo.setLoginName(cursor.getString(6));
            baseInfo.setLoginPaswod(cursor.getString(7));
            baseInfo.setCodeVersion(cursor.getInt(8));
            baseInfo.setIfLogName(convertBoolean(cursor.getInt(9)));
            baseInfo.setIfLogPaswod(convertBoolean(cursor.getInt(10)));
            baseInfo.setIfAutoLogin(cursor.getInt(11));
            baseInfo.setRefreshDate(cursor.getString(12));
            // secretKey and userInput are read only when the cursor has those columns, so a table
            // without them still maps and leaves both unset; when present they are still read from
            // positions 13 and 14.
            if(cursor.getColumnIndex("secretKey") != -1) {
                baseInfo.setSecretKey(cursor.getString(13));
            }
            if(cursor.getColumnIndex("userInput") != -1) {
                baseInfo.setUserInput(cursor.getString(14));
            }
        }

        return baseInfo;
    }


    /**
     * Any non-zero value counts as true: 0 gives false, while 1, -1 or 2 all give true.
     */
    private boolean convertBoolean(int val) {
        boolean result = false;
        if (val != 0) {
            result = true;
        }
        return result;
    }


    /**
     * 新增
     */
    @Override
    public boolean add(BaseInfo entity, SQLiteDatabase database) {
        boolean isSuccess = false;
        if (database != null) {
            try {
                // The entity argument is not used; the row always gets id '1' and every other
                // column stays at its schema default until update runs.
                String sql = "insert into BaseInfo (id) values('1')";
                database.execSQL(sql);
                isSuccess = true;
            } catch (Exception e) {
                Log.i("appdebug","BaseInfoDao的add操作错误，原因为"+e.toString(), e);
            }
        }
        return isSuccess;
    }

    /**
     * 修改
     */
    @Override
    public boolean update(BaseInfo entity, SQLiteDatabase database) {
        boolean isSuccess = false;
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("doctorID", entity.getDoctorID());
            values.put("doctorName", entity.getDoctorName());
            values.put("hospitalName", entity.getHospitalName());
            values.put("hospitalID", entity.getHospitalID());
            values.put("jobTitle", entity.getJobTitle());
            values.put("loginName", entity.getLoginName());
            values.put("loginPaswod", entity.getLoginPaswod());
            values.put("codeVersion", entity.getCodeVersion());
            values.put("ifAutoLogin", entity.getIfAutoLogin());
            // Booleans are bound to SQLite as 1 or 0, which convertBoolean reads back as true or
            // false; ifAutoLogin is written and read as a plain int.
            values.put("ifLogName", entity.isIfLogName());
            values.put("ifLogPaswod", entity.isIfLogPaswod());
            values.put("refreshDate", entity.getRefreshDate());
            values.put("secretKey", entity.getSecretKey());
            values.put("userInput", entity.getUserInput());
            try {
                // Success means only that no exception was thrown; the count update returns is not
                // read, so matching no row, as when a null id becomes the text "null", still gives
                // true.
                database.update(TABLE_NAME, values, PROMARY_KEY + " = ?",
                        new String[]{"" + entity.getId()});
                isSuccess = true;
                Log.i("appdebug","BaseInfo----update----");
            } catch (Exception e) {
              Log.i("appdebug","更新出错，原因："+e.toString(), e);
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
