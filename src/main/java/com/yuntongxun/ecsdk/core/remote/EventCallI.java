/*
 * Wraps two integers as a deferred service call; dispatch forwards them, in stored order, to
 * onEventI and lets any RemoteException propagate.
 */
package com.yuntongxun.ecsdk.core.remote;

import android.os.RemoteException;

final class EventCallI implements CallbackDispatcher.RemoteCall {
    final int first;
    final int second;
    final ServiceProxy owner;

    EventCallI(ServiceProxy owner, int first, int second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void dispatch(EcsService service) throws RemoteException {
        service.onEventI(this.first, this.second);
    }
}
