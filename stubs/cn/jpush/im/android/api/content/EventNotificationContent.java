/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {

    public enum EventNotificationType {
        group_member_added, group_member_removed, group_dissolved, group_member_exit, group_keeper_added,
        group_keeper_removed, group_owner_changed, group_member_keep_silence, group_member_keep_silence_cancel,
        group_info_updated, group_type_changed, group_max_member_count_changed
    }

    private final EventNotificationType eventNotificationType;

    protected EventNotificationContent(EventNotificationType type) {
        this.eventNotificationType = type;
    }

    /**
     * This reports custom, while the SDK reports eventNotification for these.
     */
    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
