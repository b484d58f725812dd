// Stand-in for Alibaba Cloud push (alicloud-android-push): the receiver base that turns the push
// service's broadcast (see CloudPushService.deliverMessage/deliverNotification) into onMessage/onNotification.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    static final String KEY_TYPE = "type", KEY_TITLE = "title", KEY_CONTENT = "content", KEY_EXTRA_MAP = "extraMap";
    static final String TYPE_MESSAGE = "message", TYPE_NOTIFICATION = "notification";

    /**
     * Only pass-through messages and shown notifications are dispatched here, unlike the real
     * receiver, which also reports opened and removed notifications through their own callbacks.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(KEY_TITLE);
        String content = intent.getStringExtra(KEY_CONTENT);
        if (TYPE_MESSAGE.equals(intent.getStringExtra(KEY_TYPE))) {
            CPushMessage message = new CPushMessage();
            message.setTitle(title);
            message.setContent(content);
            onMessage(context.getApplicationContext(), message);
        } else if (TYPE_NOTIFICATION.equals(intent.getStringExtra(KEY_TYPE))) {
            Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra(KEY_EXTRA_MAP);
            onNotification(context, title, content, extraMap != null ? extraMap : new HashMap<String, String>());
        }
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }
}
