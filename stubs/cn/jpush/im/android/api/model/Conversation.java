/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    protected ConversationType type;
    protected String targetId;
    protected Object targetInfo;
    protected String title;
    /**
     * Messages are held only in memory on this object, whereas the SDK's conversation reads them
     * back from its local store.
     */
    private final List<Message> messages = new ArrayList<>();
    protected int unread;

    protected Conversation() {
    }

    public Conversation(ConversationType type, String targetId, Object targetInfo) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    /** UserInfo for a single conversation, GroupInfo for a group. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        return title != null ? title : targetInfo instanceof UserInfo ? ((UserInfo) targetInfo).getNickname() : targetId;
    }

    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getLastMsgDate() {
        return messages.isEmpty() ? 0 : getLatestMessage().getCreateTime();
    }

    public ContentType getLatestType() {
        return messages.isEmpty() ? null : getLatestMessage().getContentType();
    }

    public String getLatestText() {
        Message latest = getLatestMessage();
        return latest != null && latest.getContent() instanceof TextContent ? ((TextContent) latest.getContent()).getText() : "";
    }

    public int getUnReadMsgCnt() {
        return unread;
    }

    public void setUnReadMessageCnt(int count) {
        unread = count;
    }

    /** Adds a message; a received one counts as unread. */
    public void addMessage(Message message, boolean unreadToo) {
        messages.add(message);
        if (unreadToo) {
            unread++;
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put("type", type).put("targetId", targetId).put("title", getTitle())
                    .put("unread", unread).put("latest", getLastMsgDate()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
