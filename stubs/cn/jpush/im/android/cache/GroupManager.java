/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.internal.InternalGroupInfo;
import cn.jpush.im.android.models.InternalGroupMemberInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The groups this client knows and their members. */
public class GroupManager {

    private static final GroupManager INSTANCE = new GroupManager();
    private final Map<Long, InternalGroupInfo> groups = new ConcurrentHashMap<>();
    final Map<Long, Map<Long, InternalGroupMemberInfo>> members = new ConcurrentHashMap<>();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    public InternalGroupInfo getGroupInfo(long groupId) {
        InternalGroupInfo info = groups.get(groupId);
        if (info == null) {
            info = new InternalGroupInfo(groupId);
            groups.put(groupId, info);
        }
        return info;
    }

    /** Replaces a group's members; null forgets them (this account left the group). */
    public void updateMemberInfos(long groupId, Map<Long, InternalGroupMemberInfo> infos) {
        InternalGroupInfo info = getGroupInfo(groupId);
        info.getMemberUids().clear();
        if (infos == null) {
            members.remove(groupId);
            return;
        }
        members.put(groupId, new HashMap<>(infos));
        info.getMemberUids().addAll(infos.keySet());
    }
}
