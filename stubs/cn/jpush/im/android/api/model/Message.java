/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {

    private static long nextId;

    /**
     * Ids here are long and numbered 1, 2, 3 in the order messages are built in this process; the
     * public SDK's getId returns an int, the local id that Conversation.getMessage(int) takes.
     */
    private final long id = ++nextId;
    protected ConversationType targetType;
    protected String targetId;
    protected UserInfo fromUser;
    protected MessageContent content;
    protected MessageDirect direct;
    protected long createTime;
    private MessageStatus status;
    private BasicCallback onSendComplete;

    protected Message() {
    }

    public Message(ConversationType targetType, String targetId, UserInfo fromUser, MessageContent content,
                   MessageDirect direct, long createTime) {
        this.targetType = targetType;
        this.targetId = targetId;
        this.fromUser = fromUser;
        this.content = content;
        this.direct = direct;
        this.createTime = createTime;
        this.status = direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success;
    }

    public long getId() {
        return id;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public String getTargetID() {
        return targetId;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendComplete = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }
}
