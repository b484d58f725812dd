/*
 * Holds two integers and a string as a deferred service call; dispatch passes all three, in stored
 * order, to onTextResult and lets any RemoteException propagate.
 */
package com.yuntongxun.ecsdk.core.remote;

import android.os.RemoteException;

final class StringCall implements CallbackDispatcher.RemoteCall {
    final int first;
    final int second;
    final String text;
    final ServiceProxy owner;

    StringCall(ServiceProxy owner, int first, int second, String text) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.text = text;
    }

    @Override
    public final void dispatch(EcsService service) throws RemoteException {
        service.onTextResult(this.first, this.second, this.text);
    }
}
