/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

/** A group's stored flags: none are stored by this client. */
public class GroupStorage {

    public static int queryInt(long groupId, String column) {
        return 0;
    }
}
