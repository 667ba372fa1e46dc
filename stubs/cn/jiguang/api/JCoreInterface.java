/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jiguang.api;

import cn.jpush.im.android.UserIdentity;

public class JCoreInterface {

    /** the app key the messaging service knows this app by */
    public static String getAppKey() {
        // A fixed key here, unlike the SDK, which reads it from the manifest.
        return "ldriver";
    }

    public static long getUid() {
        return UserIdentity.getUid();
    }
}
