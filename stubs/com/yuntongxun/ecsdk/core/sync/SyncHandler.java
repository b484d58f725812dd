// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the sync engine's interface.
package com.yuntongxun.ecsdk.core.sync;

import com.yuntongxun.ecsdk.core.MessageInfo;

public interface SyncHandler {
    void notifyReceived();

    void setVersion(int serverVersion, int clientVersion);

    void onSyncMessageCallback(int status, String message);

    boolean acknowledgeMessage(int version, long timestamp);

    void rollbackVersion(int version);

    void onVersionNotified(int version);

    void onPushMessage(MessageInfo message);

    void release();
}
