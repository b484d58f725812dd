/*
 * Gives storage classes a change channel: listeners register against the main looper, so delivery
 * is posted to a handler on the main thread, and each notify call queues a key and flushes at
 * once. notifyAllChanged sends "*" to mean anything may have changed.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.os.Looper;

public abstract class BaseStorage {
    private final Dispatcher<Listener, String> listenerDispatcher = new ListenerNotifier(this);
    private final Dispatcher<Object, String> noopDispatcher = new NoopNotifier(this);

    public final void notifyAllChanged() {
        this.listenerDispatcher.subscribe("*");
        this.listenerDispatcher.flush();
    }

    public final void addListener(Listener listener) {
        this.listenerDispatcher.register(listener, Looper.getMainLooper());
    }

    public final void notifyChanged(String str) {
        this.listenerDispatcher.subscribe(str);
        this.listenerDispatcher.flush();
    }

    public final void removeListener(Listener listener) {
        this.listenerDispatcher.unregister(listener);
    }

    public interface Listener {
        void onChanged(String str);
    }
}
