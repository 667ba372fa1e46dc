/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.protocol.im.events.EventNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The group events each group has seen. */
public class GroupEventManager {

    private static final GroupEventManager INSTANCE = new GroupEventManager();
    private final Map<Long, List<EventNotification>> events = new ConcurrentHashMap<>();

    public static GroupEventManager getInstance() {
        return INSTANCE;
    }

    public void saveEvents(long groupId, List<EventNotification> list) {
        List<EventNotification> saved = events.get(groupId);
        if (saved == null) {
            saved = new ArrayList<>();
            events.put(groupId, saved);
        }
        saved.addAll(list);
    }

}
