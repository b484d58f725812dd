// Stand-in for Alibaba Cloud push (alicloud-android-push): no cloud is reached; register/bind/unbind answer
// through the callback, and deliverMessage/deliverNotification hand a push to the app's MessageReceiver
// as the push service does (a broadcast with MessageReceiver.ACTION_RECEIVE to the app's package).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CloudPushService {
    private String deviceId;
    private String account;

    /**
     * Unlike the real service, which reports registration failures through onFailed, this stub
     * never calls onFailed from any method.
     */
    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        callback.onSuccess("");
    }

    public String getAccount() {
        return account;
    }

    public static void deliverMessage(Context context, CPushMessage message) {
        Intent intent = newIntent(context, MessageReceiver.TYPE_MESSAGE, message.getTitle(), message.getContent());
        context.sendBroadcast(intent);
    }

    public static void deliverNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Intent intent = newIntent(context, MessageReceiver.TYPE_NOTIFICATION, title, summary);
        intent.putExtra(MessageReceiver.KEY_EXTRA_MAP, new HashMap<String, String>(extraMap));
        context.sendBroadcast(intent);
    }

    private static Intent newIntent(Context context, String type, String title, String content) {
        Intent intent = new Intent(MessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MessageReceiver.KEY_TYPE, type);
        intent.putExtra(MessageReceiver.KEY_TITLE, title);
        intent.putExtra(MessageReceiver.KEY_CONTENT, content);
        return intent;
    }
}
