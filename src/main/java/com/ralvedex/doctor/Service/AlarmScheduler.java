package com.ralvedex.doctor.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {

    /**
     * 开启轮询函数
     * @param context         <code>Context</code> 调用函数的Context
     * @param schedulInSecond int(秒) 轮询间隔的时间 注:和轮询对象建议保持一致
     * @param cls             <code>Class</code> 轮询对象
     * @param action          <code>String</code> 轮询对象Action标签
     */
    public static void scheduleRepeating(Context context,
                                         int schedulInSecond, Class<?> cls, String action) {
        // 获取AlarmManager对象
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // 定时触发设置
        Intent intent = new Intent(context, cls);
        // The action is part of intent matching, so cancelRepeating must pass the same class and
        // action to find this alarm.
        intent.setAction(action); // 过滤 intent
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first run is immediate. ELAPSED_REALTIME does not wake the device, so ticks during
        // sleep wait until it wakes. Example: 30 seconds gives a 30000 ms interval.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), schedulInSecond * 1000,
                pendingIntent);
    }

    /**
     * 关闭轮询函数
     * @param context <code>Context</code> 调用函数的Context
     * @param cls     <code>Class</code> 轮询对象
     * @param action  <code>String</code> 轮询对象Action标签
     * @see {@link #scheduleRepeating(Context, int, Class, String)}
     */
    public static void cancelRepeating(Context context, Class<?> cls,
                                       String action) {
        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Request code 0 and an equal intent make this resolve to the PendingIntent created in
        // scheduleRepeating, which cancel then matches.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.cancel(pendingIntent);
    }

}
