/*
 * Delivers each event key to a BaseStorage listener by calling its onChanged with that key.
 */
package com.yuntongxun.ecsdk.core.storage;

final class ListenerNotifier extends Dispatcher<BaseStorage.Listener, String> {
    final BaseStorage owner;

    ListenerNotifier(BaseStorage baseStorage) {
        this.owner = baseStorage;
    }

    @Override
    protected final void onDispatch(BaseStorage.Listener listener, String str) {
        listener.onChanged(str);
    }
}
