// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): delivers one queued event to one target.
package com.yuntongxun.ecsdk.core.storage;

public class DispatchTask<T, E> implements Runnable {
    private final Dispatcher<T, E> dispatcher;
    private final T target;
    private final E event;

    public DispatchTask(Dispatcher<T, E> dispatcher, T target, E event) {
        this.dispatcher = dispatcher;
        this.target = target;
        this.event = event;
    }

    @Override
    public void run() {
        dispatcher.onDispatch(target, event);
    }
}
