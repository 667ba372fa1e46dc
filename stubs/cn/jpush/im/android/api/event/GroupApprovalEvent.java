/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

/** A request to join a group. */
public class GroupApprovalEvent extends GroupApprovalBaseEvent {

    private GroupApprovalEvent(Builder b) {
        super(b);
    }

    public static class Builder extends GroupApprovalBaseEvent.Builder<Builder> {
        public GroupApprovalEvent buildApprovalEvent() {
            return new GroupApprovalEvent(this);
        }
    }
}
