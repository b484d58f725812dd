/*
 * Background service that, on each start, runs a new thread which asks the server how many
 * questions the logged-in doctor has not answered, and posts a notification when that count is
 * nonzero. onCreate sets up the HTTPS client and the notification manager once. onStart then
 * launches a fresh PollThread each time, so overlapping starts can run several threads that share
 * unansweredCount, messageText and notification. The request sends the doctor id and secret key
 * from DocApplication. AppHelper splits the reply into a status value and a body holding the
 * count.
 */
package com.ralvedex.doctor.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Application.DoctorApiRequests;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;
import com.ralvedex.doctor.widget.HttpsClient;

import java.util.HashMap;
import java.util.Map;

// 后台轮询未回答的问题个数，并弹出通知
public class PollingService extends Service{

    /**
     * Fully qualified name of this service class, kept as a plain string constant.
     */
    public static final String serviceClassName = "com.ralvedex.doctor.Service.PollingService";//服务对象名称
    private Notification notification;
    private NotificationManager notificationManager;
    private HttpsClient pollingState;
    /**
     * Written only by PollThread after a successful reply, so it holds the last good count.
     */
    private int unansweredCount = 0;// 未回答的问题个数
    /**
     * Stays null until the first nonzero count, and is cleared when a later poll returns zero.
     */
    private String messageText = null;
    int count = 0;

    @Override
    public void onCreate() {
        pollingState = new HttpsClient(); //初始化轮询状态
        initNotification(); //初始化轮询通知
    }

    @Override
    public void onStart(Intent intent, int startId) {
        PollThread pt = new PollThread();
        pt.start(); //开启轮询线程
    }

    //初始化通知
    private void initNotification(){
        notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE) ;
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = "推送提醒";
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    //弹出通知
    private void showNotification() {
        notification.when = System.currentTimeMillis();
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 before making
        // this one, so tapping the notification always opens MainActivity through a fresh intent.
        PendingIntent pd = PendingIntent.getActivity(this, 0, new Intent(
                this, MainActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT); //点击通知跳转界面设置

        notification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageText)
                .setContentIntent(pd)
                .build();

        // A fixed id of 0 means each post replaces the one before instead of stacking; e.g. counts
        // of 3 and then 5 leave only the "5" message on screen.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //轮询数据
    class PollThread extends Thread{
        @Override
        public void run() {

            Map<String,String> paramsMap = new HashMap<String, String>(); //请求参数中转Map

            paramsMap.put("doctorId", DocApplication.doctorId);
            paramsMap.put("secretKey", DocApplication.secretKey);

            String rtnString = DoctorApiRequests.queryUnansweredCount(paramsMap);

            // A null or empty reply means the request produced nothing usable, so the thread ends
            // without touching the count or the notification.
            if (rtnString==null || rtnString.length()==0 ){
                return;
            }

            try {
                // The body is trusted as a number only when the "value" header equals "success";
                // any other status is just logged.
                String errorCode = AppHelper.getHeadString("value", rtnString);
                Log.i("devtag", "后台轮询结果：" + errorCode);
                if (!errorCode.equals("success")) {
                    Log.i("devtag", "后台轮询操作出错");

                } else {
                    // A non-numeric body makes parseInt throw; the catch below logs it, and
                    // unansweredCount and messageText keep their earlier values.
                    unansweredCount = Integer.parseInt(AppHelper.getRtnBody(rtnString));
                    if (unansweredCount!=0){
                        messageText = "您有"+unansweredCount+"个未回答的问题！";
                    } else {
                        messageText = null;
                    }
                    // Example: body "4" sets the text to "您有4个未回答的问题！" and posts it. Body "0"
                    // clears messageText and posts nothing, which leaves any earlier notification
                    // on screen.
                    if (messageText!=null && messageText.length()>0)
                        showNotification();

                }
            }catch (Exception e) {
                Log.i("devtag", "后台轮询出现错误，原因为：" + e.toString(), e);
            }
        }
    }
}
