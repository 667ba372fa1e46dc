/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import cn.jpush.im.android.api.enums.ConversationType;

public class ConversationSync {

    public static void sync(ConversationType type, String targetId, String appKey) {
        Logger.d("ConversationSync", "sync " + type + " " + targetId);
    }
}
