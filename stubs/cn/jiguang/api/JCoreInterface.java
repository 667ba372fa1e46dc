/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
 * their callers, with only the members they call.
 */
package cn.jiguang.api;

import cn.jpush.im.android.UserIdentity;

public class JCoreInterface {

    /** the app key the messaging service knows this app by */
    public static String getAppKey() {
        return "ldriver";
    }

    public static long getUid() {
        return UserIdentity.getUid();
    }
}
