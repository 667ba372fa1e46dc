/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.components.Logger;

/**
 * A request the messaging server would answer with lists or infos this client keeps; the in-process
 * stand-in server holds none of them, so execute() only records the request.
 */
public class GetBlockedGroupsTask {

    public GetBlockedGroupsTask(Object callback, boolean waitForCompletion) {
    }

    public void execute() {
        Logger.d("GetBlockedGroupsTask", "requested");
    }
}
