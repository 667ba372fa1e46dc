/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.core.protocol.request.model;

import cn.jpush.im.android.protocol.request.Packet;

/** A packet to send, with the id of the task that waits for its answer. */
public class Request {

    private final long taskId;
    private final Packet packet;

    public Request(long taskId, Packet packet) {
        this.taskId = taskId;
        this.packet = packet;
    }

    public Packet getPacket() {
        return packet;
    }
}
