// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the kit's chatting helper (obfuscated name
// kept), which YuntxNotifyReceiver's service hands every received message, group notice and message notice.
// The kit's chatting screens are not used by the app: what arrives is kept in order and logged.
package com.yuntongxun.kitsdk.ui.chatting.b;

import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.kitsdk.h.k;

import java.util.ArrayList;
import java.util.List;

public class p {
    private static final String TAG = "ECKit.ChattingHelper";
    private static p instance;
    private final List<Parcelable> received = new ArrayList<Parcelable>();

    public static synchronized p a() {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    public synchronized void OnReceivedMessage(ECMessage message) {
        received.add(message);
        k.b(TAG, "received message " + (message == null ? null : message.getForm() + " " + message.getType()));
    }

    public synchronized void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {
        received.add(notice);
        k.b(TAG, "received group notice");
    }

    public synchronized void onReceiveMessageNotify(ECMessageNotify notify) {
        received.add(notify);
        k.b(TAG, "received message notify");
    }

    public synchronized List<Parcelable> getReceived() {
        return new ArrayList<Parcelable>(received);
    }
}
