/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.tasks;

import cn.jpush.im.api.BasicCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/** Infos for several groups at once: answered with the entities asked for. */
public class GetGroupInfoListTask {

    public abstract static class GetGroupInfoInBatchCallback extends BasicCallback {
        public abstract void gotResult(int code, String message, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups);

        @Override
        public void gotResult(int code, String message) {
            gotResult(code, message, new LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity>());
        }
    }

    private final LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity> groups;
    private final GetGroupInfoInBatchCallback callback;

    public GetGroupInfoListTask(String current, LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity> groups,
                                GetGroupInfoInBatchCallback callback, boolean waitForCompletion) {
        this.groups = groups;
        this.callback = callback;
    }

    public void execute() {
        callback.gotResult(0, "", groups);
    }
}
