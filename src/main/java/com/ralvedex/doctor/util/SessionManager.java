/*
 * Holds one lazily created callback object for the messaging SDK behind synchronized accessors.
 * Its c override calls clearSession, so the next getSession builds a fresh callback.
 */
package com.ralvedex.doctor.util;

import com.yuntongxun.kitsdk.f.b_2;

/**
 * 云通讯登录会话：连接时交给 SDK 的回调；会话结束（退出登录或连接方通知）时清除
 */
public class SessionManager {

    private static SessionManager instance;
    /**
     * Static, so the singleton and the static getSession share it; every read and write happens
     * under the SessionManager.class lock.
     */
    private static b_2 session;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * 当前会话的回调，没有则新建
     */
    public static synchronized b_2 getSession() {
        if (session == null) {
            session = new b_2() {
                @Override
                public void c() {
                    getInstance().clearSession();
                }

                @Override
                public void a(Exception e) {
                    e.getMessage();
                }
            };
        }
        return session;
    }

    public void clearSession() {
        synchronized (SessionManager.class) {
            session = null;
        }
    }
}
