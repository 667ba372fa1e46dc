/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.components.Logger;

/** Asks for a user's info; the stand-in server keeps no profiles, so execute() only records it. */
public class GetUserInfoTask {

    public GetUserInfoTask(String username, String appKey, Object callback, boolean a, boolean b, boolean c) {
    }

    public GetUserInfoTask(long uid, Object callback, boolean a, boolean b, boolean c) {
    }

    public void execute() {
        Logger.d("GetUserInfoTask", "requested");
    }
}
