/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.api.event;

import java.util.List;

public class GroupMemNicknameChangedEvent {

    public static class ChangeEntity {
        private final long fromUid;
        private final List<Long> toUids;
        private final String nickname;
        private final long ctime;

        public ChangeEntity(long fromUid, List<Long> toUids, String nickname, long ctime) {
            this.fromUid = fromUid;
            this.toUids = toUids;
            this.nickname = nickname;
            this.ctime = ctime;
        }

        public String getNickname() {
            return nickname;
        }
    }

    private final long groupId;
    private final List<ChangeEntity> changes;

    public GroupMemNicknameChangedEvent(long groupId, List<ChangeEntity> changes) {
        this.groupId = groupId;
        this.changes = changes;
    }

}
