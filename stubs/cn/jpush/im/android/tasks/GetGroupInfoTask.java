/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.cache.GroupManager;
import cn.jpush.im.android.components.CallbackUtils;

/** A group's info: answered from the groups this client knows. */
public class GetGroupInfoTask {

    private final long groupId;
    private final GetGroupInfoCallback callback;

    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean a, boolean b, boolean c) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean a, boolean b) {
        this(groupId, callback, a, b, false);
    }

    public void execute() {
        if (callback != null) {
            callback.gotResult(0, "", GroupManager.getInstance().getGroupInfo(groupId));
        }
    }
}
