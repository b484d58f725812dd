/*
 * Static helpers over one private preferences file, "DOCTOR_SP", reached through the application
 * context. Writes go through putValue, which commits on the calling thread, or through
 * AsyncPutTask on a new thread. Both branch on the boxed type and store only Integer, String,
 * Boolean, Float and Long values. The getters read one key with a caller default, and the account
 * and password helpers use fixed keys in the same file.
 */
package com.ralvedex.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralvedex.doctor.Application.DocApplication;

public class SharedPrefUtils {

    private static final String SP_NAME = "DOCTOR_SP";
    private static final String ACCOUNT_KEY = "doctorAcount";
    private static final String PASSWORD_KEY = "doctorPass";


    /**
     * 保存到xml文件中
     */
    public static void put(String key, Object value) {
        // A null context makes putValue fall back to the application context. The boolean commit
        // result is discarded.
        putValue(null, key, value);
    }

    /**
     * 异步方式保存到xml文件中
     */
    public static void putAsync(String key, Object value) {
        // Each call starts its own thread, so two async puts to the same key have no fixed order.
        new Thread(new AsyncPutTask(key, value)).start();
    }

    private static class AsyncPutTask implements Runnable {

        private String key;
        private Object value;
        private Context appContext;

        public AsyncPutTask(String key, Object value) {
            this.key = key;
            this.value = value;
            // The application context is captured on the calling thread when the task is built.
            this.appContext = DocApplication.getAppContext();
        }

        @Override
        public void run() {
            // 保存到SP文件中，文件名为SP_NAME
            if (TextUtils.isEmpty(SP_NAME) || TextUtils.isEmpty(key)) {
                return;
            }
            SharedPreferences.Editor sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
            if (value instanceof Integer) {
                sp.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                sp.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                sp.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                sp.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                sp.putLong(key, (Long) value);
            }

            try {
                sp.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the commit result. It returns false for an empty key or when commit throws.
     */
    private static boolean putValue(Context context, String key, Object value) {
        SharedPreferences.Editor sp;
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (context == null) {
            sp = DocApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        } else {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    .edit();
        }
        // Null means delete the key. A value of another type, such as Double, matches no branch
        // and changes nothing.
        if (value == null) {
            sp.remove(key);
        } else {
            if (value instanceof Integer) {
                sp.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                sp.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                sp.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                sp.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                sp.putLong(key, (Long) value);
            }
        }
        try {
            // commit writes synchronously and reports whether the write reached storage.
            return sp.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void remove2(String key) {
        try {
            SharedPreferences sp = DocApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            sp.edit().remove(key).commit();
            sp.edit().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------

    public static int getInt2(String name, int def) {
        SharedPreferences sp;
        sp = DocApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key was stored under a different
        // type, for example a String read with getInt.
        return sp.getInt(name, def);
    }

    public static boolean getBoolean2(String name, boolean def) {
        SharedPreferences sp;
        sp = DocApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(name, def);
    }

    public static long getLong2(String name, long def) {
        SharedPreferences sp;
        sp = DocApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(name, def);
    }

    public static String getString2(String name, String def) {
        SharedPreferences sp;
        sp = DocApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(name, def);
    }



    /**
     * @return 获取账号
     */
    public static String getAccount() {
        // Returns "" when no account has been saved.
        return getString2(ACCOUNT_KEY, "");
    }

    /**
     * @return 获取密码
     */
    public static String getPassword() {
        return getString2(PASSWORD_KEY, "");
    }



    //清除保存的账号和密码
    public static void clearAccount(){
        // Empty strings are stored instead of removing the keys, so getAccount and getPassword
        // return "" both after clearing and before any save. Each put is a separate commit.
        put(ACCOUNT_KEY,"");
        put(PASSWORD_KEY,"");
    }
}
