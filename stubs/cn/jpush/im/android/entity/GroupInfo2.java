/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.entity;

import cn.jpush.im.android.internal.InternalGroupInfo;

import java.io.File;

public class GroupInfo2 extends InternalGroupInfo {

    private String avatarPath;

    public GroupInfo2(long groupID) {
        super(groupID);
    }

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    /** the group's name, else the given default */
    public String getDisplayName(String defaultName) {
        return groupName != null && !groupName.isEmpty() ? groupName : defaultName;
    }
}
