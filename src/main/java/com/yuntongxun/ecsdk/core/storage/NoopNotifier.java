/*
 * A dispatcher whose delivery step does nothing, so flushed events reach no receiver.
 */
package com.yuntongxun.ecsdk.core.storage;

final class NoopNotifier extends Dispatcher<Object, String> {
    final BaseStorage owner;

    NoopNotifier(BaseStorage baseStorage) {
        this.owner = baseStorage;
    }

    @Override
    protected final void onDispatch(Object obj, String str) {
    }
}
