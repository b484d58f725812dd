/*
 * Holds two integers and a group member as a deferred service call; dispatch passes all three, in
 * stored order, to onMemberResult and lets any RemoteException propagate to whoever runs it.
 */
package com.yuntongxun.ecsdk.core.remote;

import android.os.RemoteException;

import com.yuntongxun.ecsdk.im.ECGroupMember;

final class GroupMemberCall implements CallbackDispatcher.RemoteCall {
    final int first;
    final int second;
    final ECGroupMember member;
    final ServiceProxy owner;

    GroupMemberCall(ServiceProxy owner, int first, int second, ECGroupMember member) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.member = member;
    }

    @Override
    public final void dispatch(EcsService service) throws RemoteException {
        service.onMemberResult(this.first, this.second, this.member);
    }
}
