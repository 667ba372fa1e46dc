/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

/** What a group-approval event carries, and the builder both kinds are made with. */
public abstract class GroupApprovalBaseEvent {

    final Builder<?> b;

    GroupApprovalBaseEvent(Builder<?> b) {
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

    @SuppressWarnings("unchecked")
    abstract static class Builder<B extends Builder<B>> {
        long cTime, eventId, gid, fromUid, fromGid;
        int eventType, extra, returnCode;
        String desc;
        List<Long> toUidList;
        UserInfo applyUser;

        public B setcTime(long v) {
            cTime = v;
            return (B) this;
        }

        public B setDesc(String v) {
            desc = v;
            return (B) this;
        }

        public B setEventId(long v) {
            eventId = v;
            return (B) this;
        }

        public B setEventType(int v) {
            eventType = v;
            return (B) this;
        }

        public B setExtra(int v) {
            extra = v;
            return (B) this;
        }

        public B setGid(long v) {
            gid = v;
            return (B) this;
        }

        public B setFromUid(long v) {
            fromUid = v;
            return (B) this;
        }

        public B setToUidList(List<Long> v) {
            toUidList = v;
            return (B) this;
        }

        public B setFromGid(long v) {
            fromGid = v;
            return (B) this;
        }

        public B setReturnCode(int v) {
            returnCode = v;
            return (B) this;
        }

        public B setApplyUser(UserInfo v) {
            applyUser = v;
            return (B) this;
        }
    }
}
