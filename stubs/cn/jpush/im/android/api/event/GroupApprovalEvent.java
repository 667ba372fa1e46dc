/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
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
