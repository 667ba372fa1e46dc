/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.protocol.request;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.core.protocol.general.Type3Body;
import cn.jpush.im.android.helpers.RequestTracker;

import com.google.protobuf.ByteString;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Sends a message (packet type 3) in the account's session; its send-complete callback gets the code. */
public class SendMessageTask extends ProtocolTask {

    private final Message message;

    public SendMessageTask(Message message, long session) {
        super(3, session, MessageOrder.nextOrder());
        this.message = message;
        this.callback = message.getOnSendCompleteCallback();
    }

    @Override
    Packet buildPacket(long sessionID, String id) {
        Type3Body.Builder body = Type3Body.newBuilder().setSession(sessionID)
                .setGroup(message.getTargetType() == ConversationType.group).setTarget(message.getTargetID())
                .putAllExtras(message.getContent().getStringExtras());
        if (message.getContent() instanceof TextContent) {
            body.setText(((TextContent) message.getContent()).getText());
        } else if (message.getContent() instanceof VoiceContent) {
            VoiceContent voice = (VoiceContent) message.getContent();
            try {
                body.setVoice(ByteString.copyFrom(Files.readAllBytes(new File(voice.getLocalPath()).toPath())))
                        .setDuration(voice.getDuration());
            } catch (IOException e) {
                return new Packet(3, 0, taskId, id, body.build());
            }
        }
        return new Packet(3, 0, taskId, id, body.build());
    }

    @Override
    public void execute() {
        message.setStatus(MessageStatus.send_going);
        Connection.send(this);
    }

    @Override
    public void onResponse(Packet response) {
        RequestTracker.pendingTasks.remove(taskId);
        int code = response.getInfo().getCode();
        message.setStatus(code == 0 ? MessageStatus.send_success : MessageStatus.send_fail);
        MessageOrder.invokeCallback(callback, code, code == 0 ? "Success" : response.getInfo().getMessage());
    }

    @Override
    public void onInvalidSession(String msg) {
        message.setStatus(MessageStatus.send_fail);
        notifyError(800013, msg);
    }
}
