/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.models;

import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.entity.ConversationImpl;
import cn.jpush.im.android.entity.InternalMessage;

/** A conversation that takes in the messages the SDK makes from events. */
public class InternalConversation extends ConversationImpl {

    public Message receiveMessage(InternalEventNotificationContent content, String fromUser, String fromAppKey,
                                  String fromName, long createTime, long serverMessageId, String extra) {
        InternalMessage message = new InternalMessage(getType(), getTargetId(), getTargetInfo(), null, content,
                MessageDirect.receive, createTime, serverMessageId);
        addMessage(message, true);
        return message;
    }
}
