/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

/** The group's members and, of those, the ones logged in now. */
public abstract class GetGroupMembersCallback {

    public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> members, List<UserInfo> online);
}
