/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.entity;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A conversation as the SDK stores it. */
public class ConversationImpl extends Conversation {

    private String id;
    private String targetAppKey;
    private long lastMsgDate;
    private String msgTableName;
    private String msgTableKeyName;
    private ContentType latestType;
    private String latestText;
    private String extra;
    private long readBoundaryId;
    private String avatarPath;
    private final List<Long> messageIds = new ArrayList<>();

    public void setConversationType(ConversationType type) {
        this.type = type;
    }

    public ConversationType getConversationType() {
        return type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    @Override
    public long getLastMsgDate() {
        return Math.max(lastMsgDate, super.getLastMsgDate());
    }

    public void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public String getMsgTableName() {
        return msgTableName;
    }

    public void setMsgTableName(String msgTableName) {
        this.msgTableName = msgTableName;
    }

    public String getMsgTableKeyName() {
        return msgTableKeyName;
    }

    public void setMsgTableKeyName(String msgTableKeyName) {
        this.msgTableKeyName = msgTableKeyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatestType(ContentType latestType) {
        this.latestType = latestType;
    }

    @Override
    public ContentType getLatestType() {
        return latestType != null ? latestType : super.getLatestType();
    }

    public void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    @Override
    public String getLatestText() {
        return latestText != null ? latestText : super.getLatestText();
    }

    public void setUnreadCount(int count) {
        this.unread = count;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getReadBoundaryId() {
        return readBoundaryId;
    }

    public void setReadBoundaryId(long readBoundaryId) {
        this.readBoundaryId = readBoundaryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void addMessageId(long messageId, long serverMessageId) {
        messageIds.add(messageId);
    }

    public void updateMessageContent(InternalMessage message, MessageContent content) {
        message.setContent(content);
    }

    public void updateMessageStatus(InternalMessage message, MessageStatus status) {
        message.setStatus(status);
    }
}
