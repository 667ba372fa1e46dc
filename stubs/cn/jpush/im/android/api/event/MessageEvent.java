/*
 * Part of the messaging SDK's public API that the app calls but that was not bundled; written here
 * from its callers, working against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/** Posted on the event bus for each message received. */
public class MessageEvent extends MessageBaseEvent {

    private final int responseCode;
    private final String responseDesc;
    private final Message message;

    public MessageEvent(int responseCode, String responseDesc, Message message) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
