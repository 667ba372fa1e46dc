/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.models.InternalGroupMemberInfo;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A group's members, as GroupManager keeps them. */
public class GroupMemberStorage {

    public static Map<Long, InternalGroupMemberInfo> queryMemberInfos(long groupId) {
        Map<Long, InternalGroupMemberInfo> infos = GroupManager.getInstance().members.get(groupId);
        return infos == null ? new HashMap<Long, InternalGroupMemberInfo>() : new HashMap<>(infos);
    }

    public static long queryOwnerUid(long groupId) {
        for (InternalGroupMemberInfo info : queryMemberInfos(groupId).values()) {
            if (info.getType() != null && info.getType() == GroupMemberInfo.Type.group_owner.getValue()) {
                return info.getUid();
            }
        }
        return 0;
    }

    public static Set<Long> queryMemberUids(long groupId) {
        return new LinkedHashSet<>(queryMemberInfos(groupId).keySet());
    }
}
