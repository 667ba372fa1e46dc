/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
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
