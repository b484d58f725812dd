// Stand-in for Alibaba Cloud push (alicloud-android-push): the activity a vendor-channel system
// notification opens; an intent carrying the notification's title/summary/extraMap is handed to
// onMiPushSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class MiPushSystemNotificationActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && MessageReceiver.TYPE_NOTIFICATION.equals(intent.getStringExtra(MessageReceiver.KEY_TYPE))) {
            Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra(MessageReceiver.KEY_EXTRA_MAP);
            onMiPushSysNoticeOpened(intent.getStringExtra(MessageReceiver.KEY_TITLE),
                    intent.getStringExtra(MessageReceiver.KEY_CONTENT),
                    extraMap != null ? extraMap : new HashMap<String, String>());
        }
    }

    protected abstract void onMiPushSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
