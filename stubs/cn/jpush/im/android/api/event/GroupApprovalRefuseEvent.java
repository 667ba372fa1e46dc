/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

/** A request to join a group, refused. */
public class GroupApprovalRefuseEvent extends GroupApprovalBaseEvent {

    private GroupApprovalRefuseEvent(Builder b) {
        super(b);
    }

    public static class Builder extends GroupApprovalBaseEvent.Builder<Builder> {
        public GroupApprovalRefuseEvent buildRefuseEvent() {
            return new GroupApprovalRefuseEvent(this);
        }
    }
}
