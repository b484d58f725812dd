// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the broadcast actions the SDK sends to the
// app's ECNotifyReceiver (the manifest's receiver declares them).
package com.yuntongxun.ecsdk.core;

public final class ReceiverActions {
    public static final String ACTION_RECEIVE_MESSAGE = "com.yuntongxun.ecsdk.action.RECEIVE_MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.yuntongxun.ecsdk.action.NOTIFICATION_CLICK";
    public static final String ACTION_NOTIFY_VERSION = "com.yuntongxun.ecsdk.action.NOTIFY_VERSION";
}
