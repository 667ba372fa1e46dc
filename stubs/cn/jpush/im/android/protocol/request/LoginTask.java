/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.protocol.request;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.core.protocol.basic.Type1Body;
import cn.jpush.im.android.helpers.RequestTracker;
import cn.jpush.im.api.BasicCallback;

/** Logs an account in (packet type 1); the answer carries the new session. */
public class LoginTask extends ProtocolTask {

    private final String username;
    private final String password;

    public LoginTask(String username, String password, BasicCallback callback) {
        super(1, 0, MessageOrder.nextOrder());
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    Packet buildPacket(long sessionID, String id) {
        return new Packet(1, 0, taskId, id, Type1Body.newBuilder().setUsername(username).setPassword(password).build());
    }

    @Override
    public void execute() {
        Connection.send(this);
    }

    @Override
    public void onResponse(Packet response) {
        RequestTracker.pendingTasks.remove(taskId);
        int code = response.getInfo().getCode();
        if (code == 0) {
            JMessageClient.onLoggedIn(username, ((Type1Body) response.getBody()).getSession());
        }
        MessageOrder.invokeCallback(callback, code, code == 0 ? "Success" : response.getInfo().getMessage());
    }

    @Override
    public void onInvalidSession(String msg) {
        notifyError(800013, msg);
    }
}
