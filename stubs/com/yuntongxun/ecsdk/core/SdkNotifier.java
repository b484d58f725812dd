// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the incoming-call broadcast action.
package com.yuntongxun.ecsdk.core;

public final class SdkNotifier {
    public static final String ACTION_INCOMING_CALL = "com.yuntongxun.ecsdk.action.INCOMING_CALL";
}
