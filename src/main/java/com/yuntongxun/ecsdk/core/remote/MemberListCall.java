/*
 * Holds two integers and an untyped member list as a deferred service call; dispatch passes all
 * three, in stored order, to onMemberListResult and lets any RemoteException propagate.
 */
package com.yuntongxun.ecsdk.core.remote;

import android.os.RemoteException;

import java.util.List;

final class MemberListCall implements CallbackDispatcher.RemoteCall {
    final int first;
    final int second;
    final List members;
    final ServiceProxy owner;

    MemberListCall(ServiceProxy owner, int first, int second, List members) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.members = members;
    }

    @Override
    public final void dispatch(EcsService service) throws RemoteException {
        service.onMemberListResult(this.first, this.second, this.members);
    }
}
