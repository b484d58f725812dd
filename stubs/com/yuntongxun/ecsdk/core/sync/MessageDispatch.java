// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the message dispatcher's interface.
package com.yuntongxun.ecsdk.core.sync;

public interface MessageDispatch {
    void notifyReceived();

    void setServerMsgVersion(int serverVer, int since);

    void onSyncMessageResult(int status, String msg);

    void onReceive(int type, String msg, int version);

    int getMessageVersion();

    void destroy();
}
