/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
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
