/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.common;

import java.util.LinkedList;

/** Messages held until the notifier starts. */
public class MessageQueue {

    int count;
    private final LinkedList<Object> items = new LinkedList<>();

    public synchronized void add(Object item) {
        items.add(item);
        count = items.size();
    }

    public synchronized Object poll() {
        Object item = items.poll();
        count = items.size();
        return item;
    }

    public synchronized boolean hasMessages() {
        return !items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
        count = 0;
    }
}
