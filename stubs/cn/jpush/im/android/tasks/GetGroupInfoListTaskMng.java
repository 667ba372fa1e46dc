/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.tasks;

public class GetGroupInfoListTaskMng {

    public static class GroupEntity {
        public final long gid;
        public Object info;

        public GroupEntity(long gid, Object info) {
            this.gid = gid;
            this.info = info;
        }
    }
}
