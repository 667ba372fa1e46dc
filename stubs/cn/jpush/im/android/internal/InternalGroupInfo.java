/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.internal;

import cn.jpush.im.android.api.model.GroupInfo;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class InternalGroupInfo extends GroupInfo {

    protected String groupName;
    private String avatarPath;
    protected final Set<Long> memberUids = new LinkedHashSet<>();

    public InternalGroupInfo(long groupID) {
        super(groupID);
    }

    public String getGroupName() {
        return groupName;
    }

    public Set<Long> getMemberUids() {
        return memberUids;
    }

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    /** the group's name, else the given default */
    public String getDisplayName(String defaultName) {
        return groupName != null && !groupName.isEmpty() ? groupName : defaultName;
    }
}
