/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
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
