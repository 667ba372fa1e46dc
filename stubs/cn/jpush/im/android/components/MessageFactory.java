/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import bolts.Task;

import cn.jpush.im.android.entity.InternalMessage;
import cn.jpush.im.android.protocol.im.ProtoTypes.PushMessage;
import cn.jpush.im.android.protocol.im.receipt.MessageReceipt;
import cn.jpush.im.android.protocol.im.sync.SyncMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Messages from the sync and push protocol; the stand-in server sends none of these. */
public class MessageFactory {

    public static InternalMessage createMessage(SyncMessage message, int mode) {
        return null;
    }

    public static InternalMessage createMessage(PushMessage message, int mode) {
        return null;
    }

    public static Task<List<InternalMessage>> createMessages(long conversationId, List<SyncMessage> messages,
            Map<Long, MessageReceipt> receipts, Collection<Long> notifyIds, Collection<Long> otherIds) {
        return Task.forResult((List<InternalMessage>) new ArrayList<InternalMessage>());
    }
}
