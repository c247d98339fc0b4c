/*
 * Generic key-value contract for an in-memory cache, where put reports its outcome as a boolean.
 */
package com.meldeto;

import java.util.Collection;

public interface MemoryCacheAware<K, V> {
    V get(K key);

    boolean put(K key, V value);

    void remove(K key);

    Collection<K> keys();

    void clear();
}
