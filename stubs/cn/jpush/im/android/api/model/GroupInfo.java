/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.model;

public class GroupInfo {

    protected long groupID;
    protected int noDisturb;

    protected GroupInfo() {
    }

    public GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }

    public int getNoDisturb() {
        return noDisturb;
    }
}
