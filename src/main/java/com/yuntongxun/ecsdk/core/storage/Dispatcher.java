/*
 * Delivers queued events to registered receivers: register stores each receiver once with its
 * looper, or a placeholder object when none is given; subscribe queues an event, with duplicates
 * collapsing in the set; flush sends every queued event to every receiver, then empties the queue.
 * Receivers with a looper get a DispatchTask posted on a Handler for that looper, and the others
 * are handled at once by onDispatch on the flushing thread.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.log.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class Dispatcher<T, E> {
    static final String tag = Logger2.tagFor(Dispatcher.class);
    private int pauseCount = 0;
    private final Hashtable<T, Object> pending = new Hashtable();
    private final CopyOnWriteArraySet<E> listeners = new CopyOnWriteArraySet();

    public final void flush() {
        if (this.pauseCount > 0) {
            return;
        }
        // Receivers are snapshotted first; with none registered nothing is cleared, and queued
        // events wait for a later flush.
        Set<T> hashSet = new HashSet(this.pending.keySet());
        if (hashSet.size() > 0) {
            Map hashMap = new HashMap();
            for (T t : hashSet) {
                Object obj = this.pending.get(t);
                for (E e : this.listeners) {
                    if (e == null) {
                        continue;
                    } else if (obj == null) {
                        Logger2.log(tag, "handle listener fatal unknown bug");
                    } else if (obj instanceof Looper) {
                        // one handler per looper, reused across listeners
                        Looper looper = (Looper) obj;
                        Handler handler = (Handler) hashMap.get(looper);
                        if (handler == null) {
                            handler = new Handler(looper);
                        }
                        hashMap.put(looper, handler);
                        handler.post(new DispatchTask(this, t, e));
                    } else {
                        onDispatch(t, e);
                    }
                }
            }
            this.listeners.clear();
        }
    }

    public final void register(T t, Looper looper) {
        if (!this.pending.containsKey(t)) {
            if (looper != null) {
                this.pending.put(t, looper);
            } else {
                this.pending.put(t, new Object());
            }
        }
    }

    protected abstract void onDispatch(T t, E e);

    public final boolean subscribe(E e) {
        return this.listeners.add(e);
    }

    public final void unregister(T t) {
        this.pending.remove(t);
    }
}
