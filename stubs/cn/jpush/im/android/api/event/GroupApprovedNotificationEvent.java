/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.protocol.im.events.EventNotification;

import de.greenrobot.event.EventBus;

import java.util.List;

/** Members a group's admin approved. */
public class GroupApprovedNotificationEvent {

    private final boolean autoApprove;
    private final long cTime;
    private final long gid;
    private final long approverUid;
    private final List<Long> approvedUids;

    public GroupApprovedNotificationEvent(boolean autoApprove, long cTime, long gid, long approverUid, List<Long> approvedUids) {
        this.autoApprove = autoApprove;
        this.cTime = cTime;
        this.gid = gid;
        this.approverUid = approverUid;
        this.approvedUids = approvedUids;
    }

    /** Posts the approval that a member-added event carries. */
    public static void processAndSendGroupApprovedEvent(EventNotification event) {
        EventBus.getDefault().post(new GroupApprovedNotificationEvent(false, event.getCreateTime(), event.getGid(),
                event.getFromUid(), event.getToUidList()));
    }

    public long getGid() {
        return gid;
    }

    public List<Long> getApprovedUids() {
        return approvedUids;
    }
}
