/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.models;

import cn.jpush.im.android.api.content.EventNotificationContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** An event (members added, removed, ...) as a message's content. */
public class InternalEventNotificationContent extends EventNotificationContent {

    private final long groupId;
    private final long operator;
    private final List<Long> userIds;
    private final List<String> userNames;
    private final boolean containsMe;
    private String text;
    private String extra;

    public InternalEventNotificationContent(long groupId, long operator, EventNotificationType type, List<Long> userIds,
                                            List<String> userNames, boolean containsMe, Set<Long> members) {
        super(type);
        this.groupId = groupId;
        this.operator = operator;
        this.userIds = userIds == null ? new ArrayList<Long>() : userIds;
        this.userNames = userNames == null ? new ArrayList<String>() : userNames;
        this.containsMe = containsMe;
    }

    public InternalEventNotificationContent(long groupId, long operator, EventNotificationType type, boolean containsMe,
                                            String text) {
        this(groupId, operator, type, null, null, containsMe, null);
        this.text = text;
    }

    public static InternalEventNotificationContent create(long groupId, long operator, EventNotificationType type,
                                                          List<Long> userIds, List<String> userNames, Set<Long> members) {
        return new InternalEventNotificationContent(groupId, operator, type, userIds, userNames, false, members);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
