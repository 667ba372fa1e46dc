/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache.sql;

/** The key columns of a conversation's message table. */
public class ConversationKeyBuilder {

    public static String buildKey(String keyName) {
        return "";
    }
}
