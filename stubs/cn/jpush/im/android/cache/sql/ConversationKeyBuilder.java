/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache.sql;

/** The key columns of a conversation's message table. */
public class ConversationKeyBuilder {

    public static String buildKey(String appKey) {
        return "";
    }
}
