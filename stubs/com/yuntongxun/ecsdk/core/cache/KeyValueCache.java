// Stand-in for the Yuntongxun IM/VoIP SDK (not served by any registry): an in-memory key-value cache.
package com.yuntongxun.ecsdk.core.cache;

import java.util.HashMap;

public class KeyValueCache<K, V> {
    private final HashMap<K, V> map = new HashMap<K, V>();

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }
}
