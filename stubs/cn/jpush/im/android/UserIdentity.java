/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

/** the logged-in account */
public class UserIdentity {

    private static int state;

    public static long getUid() {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? 0 : me.getUserID();
    }

    public static String getCurrent() {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : me.getUserName();
    }

    public static int getNoDisturbGlobal() {
        return 0;
    }

    public static int getNotificationFlags() {
        return 0;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
