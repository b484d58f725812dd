/*
 * Receives the messaging SDK's events and hands each one to the nested NotifyService as an Intent
 * instead of handling it here. Each intent carries an operation code, optCall or optMessage.
 * Message intents also carry a numeric message type and the SDK object under "sdk_im_message".
 * NotifyService reads these extras back and initializes the SDK with the stored doctor account
 * when needed. It then either opens MainActivity for a call or passes the object to p.a() by type.
 * The type numbers set here must match the cases in dispatchMessage.
 */
package com.ralvedex.doctor.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.util.SessionManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.kitsdk.h.k;
import com.yuntongxun.kitsdk.ui.chatting.b.p;

import org.dorlatia.xtjc.utils.StringUtils;

/**
 * 启动消息接收服务
 */
public class YuntxNotifyReceiver extends ECNotifyReceiver {

    /**
     * Extra keys and op codes shared by this receiver and NotifyService. Op code 0 is the default
     * that handleIntent treats as invalid, so the real codes must stay nonzero.
     */
    public static final String optCodeExtra = "service_opt_code";
    public static final String messageTypeExtra = "message_type";
    public static final int optCall = 0x01;
    public static final int optMessage = 0x02;
    /**
     * Set on every call arrival and never cleared in this class.
     */
    public static Context lastContext;

    /**
     * 创建服务操作意图
     */
    public Intent createServiceIntent(int opCode) {
        // Explicit intent aimed at NotifyService. The op code is stored under optCodeExtra, and
        // handleIntent reads it back with a default of 0.
        Intent intent = new Intent(getContext(), NotifyService.class);
        intent.putExtra(optCodeExtra, opCode);
        return intent;
    }

    /**
     * 创建IM消息操作意图
     *
     * @param messageType 消息类型
     */
    public Intent createMessageIntent(int messageType) {
        // Message intents always use optMessage. The type goes in a second extra, which
        // dispatchMessage reads with a default of -1.
        Intent intent = createServiceIntent(optMessage);
        intent.putExtra(messageTypeExtra, messageType);
        return intent;
    }

    @Override
    public void onReceivedMessage(Context context, ECMessage msg) {
        // Type 17 matches the ECMessage case in dispatchMessage.
        Intent intent = createMessageIntent(17);
        intent.putExtra("sdk_im_message", msg);
        context.startService(intent);
    }

    @Override
    public void onCallArrived(Context context, Intent intent) {

        lastContext = context;
        Intent serviceIntent = createServiceIntent(optCall);
        // Copies every extra of the SDK's call intent, so handleIntent can pass them on to
        // MainActivity.
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }

    @Override
    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage notice) {
        // Type 19 matches the group-notice case in dispatchMessage.
        Intent intent = createMessageIntent(19);
        intent.putExtra("sdk_im_message", notice);
        context.startService(intent);
    }

    @Override
    public void onNotificationClicked(Context context, int notifyType, String userData) {
        k.b("ECSDK_Demo.YuntxNotifyReceiver", "onNotificationClicked notifyType " + notifyType + " ,sender " + userData);
    }

    @Override
    public void onReceiveMessageNotify(Context context, ECMessageNotify notify) {
        // Type 20 matches the message-notify case in dispatchMessage.
        Intent intent = createMessageIntent(20);
        intent.putExtra("sdk_im_message", notify);
        context.startService(intent);
    }

    @Override
    public void onSoftVersion(Context context, String softVersion, String apkAddress, boolean isForce) {
        super.onSoftVersion(context, softVersion, apkAddress, isForce);
    }

    public static boolean isEcInitialized() {
        return ECDevice.isInitialized();
    }


    public static class NotifyService extends Service {

        public static final String TAG = "ECSDK_Demo.NotifyService";

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            // On API 5 and above, super.onStartCommand calls onStart after handleIntent has
            // already run. This check stops the same intent from being handled twice, and only
            // older platforms handle it here.
            if (Build.VERSION.SDK_INT < 5) {
                handleIntent(intent);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            k.a(TAG, String.format("onStartCommand flags :%d startId :%d intent %s", flags, startId, intent));
            handleIntent(intent);
            // The default return value lets the system restart the service with a null intent,
            // which handleIntent logs and ignores.
            return super.onStartCommand(intent, flags, startId);
        }

        private void handleIntent(Intent intent) {
            if (intent == null) {
                k.e(TAG, "receiveImp receiveIntent == null");
                return;
            }
            k.c(TAG, "intent:action " + intent.getAction());
            int optCode = intent.getIntExtra(optCodeExtra, 0x00);
            if (optCode == 0) {
                k.e(TAG, "receiveImp invalid opcode.");
                return;
            }
            // SDK未初始化时先用当前医生账号初始化
            if (!isEcInitialized()) {
                // The saved login is restored once when the doctor id is empty. If the id is still
                // empty, the event is dropped, because the SDK cannot be initialized without an
                // account.
                if (StringUtils.isNull(DocApplication.doctorId)) {
                    DocApplication.restoreLoginInfo();
                    if (StringUtils.isNull(DocApplication.doctorId)) {
                        return;
                    }
                }
                // Passes the doctor id, the application context and the current session to the SDK
                // initializer before any event is handled.
                com.yuntongxun.kitsdk.a_2.a(DocApplication.doctorId, getApplicationContext(), SessionManager.getSession());
            }
            // 根据操作码
            switch (optCode) {
                case optCall:
                    k.b(TAG, "receive call event ");
                    Intent callIntent = new Intent(this, MainActivity.class);
                    // NEW_TASK is required to start an activity from a Service context. CLEAR_TASK
                    // makes MainActivity start as the only activity in its task. The call's extras
                    // go with it, together with "source" set to 1.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    callIntent.putExtras(intent);
                    callIntent.putExtra("source", 1);
                    startActivity(callIntent);
                    break;
                case optMessage:
                    dispatchMessage(intent);
                    break;
            }
        }


        /**
         * 分发消息
         */
        private void dispatchMessage(Intent intent) {
            if (intent == null) {
                k.e(TAG, "dispatch receive message fail.");
                return;
            }
            // A missing type gives -1 and the intent is dropped. A type other than 17, 19 or 20
            // matches no case and is ignored too.
            int messageType = intent.getIntExtra(messageTypeExtra, -1);
            if (messageType == -1) {
                return;
            }

            switch (messageType) {
                case 19:
                    ECGroupNoticeMessage group = intent.getParcelableExtra("sdk_im_message");
                    p.a().OnReceiveGroupNoticeMessage(group);
                    break;
                case 17:
                    ECMessage msg = intent.getParcelableExtra("sdk_im_message");
                    p.a().OnReceivedMessage(msg);
                    break;
                case 20:
                    ECMessageNotify notify = intent.getParcelableExtra("sdk_im_message");
                    p.a().onReceiveMessageNotify(notify);
                    break;
            }
        }
    }
}
