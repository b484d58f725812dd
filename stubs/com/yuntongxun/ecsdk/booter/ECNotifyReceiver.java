// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the app's receiver base. It reads the
// SDK's broadcasts (ReceiverActions / SdkNotifier actions, extras as SyncTask and CallService write them)
// and calls the matching callback.
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;

public abstract class ECNotifyReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        int option = intent.getIntExtra("sdk_notify_option_type", -1);
        if (option == 1) {
            onCallArrived(context, intent);
            return;
        }
        if (option == 7) {
            onNotificationClicked(context, intent.getIntExtra("notification_type", 0),
                    intent.getStringExtra("Main_from_username"));
            return;
        }
        int messageType = intent.getIntExtra("sdk_notify_message_type", -1);
        if (messageType == 19) {
            onReceiveGroupNoticeMessage(context, (ECGroupNoticeMessage) intent.getParcelableExtra("sdk_im_message"));
        } else if (messageType == 20) {
            onReceiveMessageNotify(context, (ECMessageNotify) intent.getParcelableExtra("sdk_im_message"));
        } else if (messageType == 17 || messageType == 18) {
            if (intent.getBooleanExtra("sdk_im_history_message", false)) {
                ArrayList<ECMessage> messages = intent.getParcelableArrayListExtra("sdk_im_message");
                for (ECMessage message : messages) {
                    onReceivedMessage(context, message);
                }
            } else {
                onReceivedMessage(context, (ECMessage) intent.getParcelableExtra("sdk_im_message"));
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public abstract void onReceivedMessage(Context context, ECMessage msg);

    public abstract void onCallArrived(Context context, Intent intent);

    public abstract void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage notice);

    public abstract void onNotificationClicked(Context context, int notifyType, String userData);

    public abstract void onReceiveMessageNotify(Context context, ECMessageNotify notify);

    public void onSoftVersion(Context context, String softVersion, String apkAddress, boolean isForce) {
    }
}
