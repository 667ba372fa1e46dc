/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.helpers.cache.core;

import java.util.Collection;

public interface Cache<K, V> {

    void put(K key, V value);

    V get(K key);

    Collection<V> values();

    void clear();
}
