/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.protocol.request;

import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.helpers.RequestTracker;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.ImServer;

/**
 * The SDK's link to the messaging server: a task's request packet goes out as bytes, the answer comes
 * back as bytes and finishes the task. The server is the in-process stand-in (standin.ImServer).
 */
final class Connection {

    private static final ExecutorService LINK = Executors.newSingleThreadExecutor();

    static void send(final ProtocolTask task) {
        RequestTracker.pendingTasks.put(task.taskId, task);
        final byte[] request = task.buildRequest(String.valueOf(task.taskId)).getPacket().toProto().toByteArray();
        LINK.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.handleResponse(new Packet(ImServer.get().handle(request)));
                } catch (InvalidProtocolBufferException e) {
                    Logger.e("Connection", "bad answer", e);
                    task.notifyError(871102, "bad answer");
                }
            }
        });
    }
}
