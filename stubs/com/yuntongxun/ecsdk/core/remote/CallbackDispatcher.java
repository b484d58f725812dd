// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): queued callbacks to the client service.
package com.yuntongxun.ecsdk.core.remote;

import android.os.RemoteException;

public class CallbackDispatcher {

    public interface RemoteCall {
        void dispatch(EcsService service) throws RemoteException;
    }
}
