/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.entity.ConversationImpl;
import cn.jpush.im.android.internal.InternalGroupInfo;
import cn.jpush.im.android.models.InternalConversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The conversations this client has loaded, by type and target. */
public class ConversationManager {

    private static final ConversationManager INSTANCE = new ConversationManager();
    private final Map<String, InternalConversation> conversations = new ConcurrentHashMap<>();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    private static String key(ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    public ConversationImpl loadConversation(ConversationType type, String targetId, String appKey) {
        return conversations.get(key(type, targetId));
    }

    public ConversationImpl getConversation(ConversationType type, String targetId, String appKey) {
        return conversations.get(key(type, targetId));
    }

    public InternalConversation loadGroupConversation(long groupId) {
        return conversations.get(key(ConversationType.group, String.valueOf(groupId)));
    }

    public InternalConversation getOrCreateConversationAt(ConversationType type, String targetId, String appKey,
                                                          String title, long time) {
        InternalConversation c = conversations.get(key(type, targetId));
        if (c == null) {
            c = new InternalConversation();
            c.setConversationType(type);
            c.setTargetId(targetId);
            c.setTargetAppKey(appKey);
            c.setTitle(title);
            c.setLastMsgDate(time);
            conversations.put(key(type, targetId), c);
        }
        return c;
    }

    public void setNotename(ConversationType type, String targetId, String appKey, String notename) {
        ConversationImpl c = getConversation(type, targetId, appKey);
        if (c != null && notename != null && !notename.isEmpty()) {
            c.setTitle(notename);
        }
    }

    public void setExtraInfo(ConversationType type, String targetId, String appKey, String extra) {
        ConversationImpl c = getConversation(type, targetId, appKey);
        if (c != null) {
            c.setExtra(extra);
        }
    }

    public void updateTargetInfo(String username, String appKey, ContentValues values) {
    }
}
