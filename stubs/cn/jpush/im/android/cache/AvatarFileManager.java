/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

import java.io.File;

public class AvatarFileManager {

    public static void deleteAvatar(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
