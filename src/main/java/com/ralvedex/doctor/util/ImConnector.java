/*
 * Calls a_2.a with the user id, the context and a b_2 callback. The callback's c() clears the
 * SessionManager session, and its a(Exception) reads the message without using it.
 */
package com.ralvedex.doctor.util;

import android.content.Context;

import com.yuntongxun.kitsdk.a_2;
import com.yuntongxun.kitsdk.f.b_2;

/**
 * @Description 连接到服务器
 */
public class ImConnector {

    public static void connect(Context context, String userId) {
        a_2.a(userId, context, new b_2() {

            @Override
            public void c() {
                SessionManager.getInstance().clearSession();
            }

            @Override
            public void a(Exception e) {
                e.getMessage();
            }
        });
    }

}
