// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the client process's service interface.
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.NoticeEntry;

import java.util.ArrayList;

public interface ClientService {
    int getOfflineCount() throws RemoteException;

    void sendOfflineMessageCount(int count) throws RemoteException;

    void sendOfflineMessageList(ArrayList<ECMessage> messages) throws RemoteException;

    void onOfflineSyncComplete() throws RemoteException;

    void receiveMessage(ECMessage message) throws RemoteException;

    void receiveOfflineMessage(ECMessage message) throws RemoteException;

    void dispatchNotice(NoticeEntry entry) throws RemoteException;

    void dispatchGroupNotice(NoticeEntry entry) throws RemoteException;

    void notifyPersonVersion(int version) throws RemoteException;
}
