/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.protocol.messages.events.EventNotification;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The events already handled, per owner, so that none is handled twice. */
public class EventCache {

    private static final EventCache INSTANCE = new EventCache();
    private final Map<Long, Set<Long>> seen = new ConcurrentHashMap<>();

    public static EventCache getInstance() {
        return INSTANCE;
    }

    private Set<Long> of(long owner) {
        Set<Long> ids = seen.get(owner);
        if (ids == null) {
            ids = ConcurrentHashMap.newKeySet();
            seen.put(owner, ids);
        }
        return ids;
    }

    public boolean contains(long owner, long eventId) {
        return of(owner).contains(eventId);
    }

    public void record(long owner, long eventId, long ctime) {
        of(owner).add(eventId);
    }

    public void recordAll(long owner, List<EventNotification> events) {
        for (EventNotification e : events) {
            record(owner, e.getEventId(), e.getCtime());
        }
    }
}
