/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.entity;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;

/** A message as the SDK stores it. */
public class InternalMessage extends Message {

    private String targetAppKey;
    private Object targetInfo;
    private MessageSendingOptions sendingOptions = new MessageSendingOptions();
    private Long serverMessageId;
    private boolean atMe;
    private boolean atAll;

    public InternalMessage(ConversationType targetType, String targetId, Object targetInfo, UserInfo fromUser,
                           MessageContent content, MessageDirect direct, long createTime, Long serverMessageId) {
        super(targetType, targetId, fromUser, content, direct, createTime);
        this.targetInfo = targetInfo;
        this.serverMessageId = serverMessageId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public MessageSendingOptions getSendingOptions() {
        return sendingOptions;
    }

    public String getFromName() {
        return fromUser == null ? null : fromUser.getUserName();
    }

    public Integer getFromNameFlag() {
        return 0;
    }

    public String getFromID() {
        return getFromName();
    }

    public boolean isAtMe() {
        return atMe;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public int getSenderUserInfoMTime() {
        return fromUser == null ? 0 : fromUser.getmTime();
    }

    void setContent(MessageContent content) {
        this.content = content;
    }
}
