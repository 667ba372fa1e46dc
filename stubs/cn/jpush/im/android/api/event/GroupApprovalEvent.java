/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

/** A group-approval event, built from the event notification. */
public class GroupApprovalEvent {

    private final Builder b;

    private GroupApprovalEvent(Builder b) {
        this.b = b;
    }

    public long getGid() {
        return b.gid;
    }

    public long getFromUid() {
        return b.fromUid;
    }

    public List<Long> getToUidList() {
        return b.toUidList;
    }

    public UserInfo getApplyUser() {
        return b.applyUser;
    }

    public long getcTime() {
        return b.cTime;
    }

    public static class Builder {
        long cTime, eventId, gid, fromUid, fromGid;
        int eventType, extra, returnCode;
        String desc;
        List<Long> toUidList;
        UserInfo applyUser;

        public Builder setcTime(long v) {
            cTime = v;
            return this;
        }

        public Builder setDesc(String v) {
            desc = v;
            return this;
        }

        public Builder setEventId(long v) {
            eventId = v;
            return this;
        }

        public Builder setEventType(int v) {
            eventType = v;
            return this;
        }

        public Builder setExtra(int v) {
            extra = v;
            return this;
        }

        public Builder setGid(long v) {
            gid = v;
            return this;
        }

        public Builder setFromUid(long v) {
            fromUid = v;
            return this;
        }

        public Builder setToUidList(List<Long> v) {
            toUidList = v;
            return this;
        }

        public Builder setFromGid(long v) {
            fromGid = v;
            return this;
        }

        public Builder setReturnCode(int v) {
            returnCode = v;
            return this;
        }

        public Builder setApplyUser(UserInfo v) {
            applyUser = v;
            return this;
        }

        public GroupApprovalEvent buildApprovalEvent() {
            return new GroupApprovalEvent(this);
        }
    }
}
