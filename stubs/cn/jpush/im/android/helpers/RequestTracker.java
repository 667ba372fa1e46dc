/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.helpers;

import cn.jpush.im.android.protocol.request.ProtocolTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The requests sent and not yet answered, by task id. */
public class RequestTracker {

    public static final Map<Long, ProtocolTask> pendingTasks = new ConcurrentHashMap<>();
}
