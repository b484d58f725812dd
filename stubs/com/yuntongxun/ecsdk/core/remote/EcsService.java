// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): the client service's remote callbacks.
package com.yuntongxun.ecsdk.core.remote;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

public interface EcsService {
    void onEventE(int first, int second) throws RemoteException;

    void onEventF(int first, int second) throws RemoteException;

    void onEventG(int first, int second) throws RemoteException;

    void onEventH(int first, int second) throws RemoteException;

    void onEventI(int first, int second) throws RemoteException;

    void onEventJ(int first, int second) throws RemoteException;

    void onEventK(int first, int second) throws RemoteException;

    void onMemberListResult(int first, int second, List members) throws RemoteException;

    void onMemberResult(int first, int second, ECGroupMember member) throws RemoteException;

    void onTextResult(int first, int second, String text) throws RemoteException;
}
