/*
 * Base for request tasks that become an outgoing Packet and later receive the matching response
 * Packet. Subclasses supply buildPacket, execute, onResponse and onInvalidSession. buildRequest
 * pairs the packet with taskId, and handleResponse sends a response to the task that
 * RequestTracker.pendingTasks holds under that id. Failures go through notifyError, called either
 * directly or from a bolts continuation via ErrorHandler. getExecutor picks the thread for the
 * callback.
 */
package cn.jpush.im.android.protocol.request;

import com.google.gson.annotations.Expose;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.core.protocol.request.model.Request;
import de.greenrobot.event.EventBus;
import cn.jpush.im.android.helpers.RequestTracker;
import bolts.Continuation;
import bolts.Task;
import cn.jpush.im.api.BasicCallback;

import java.util.concurrent.Executor;

public abstract class ProtocolTask {
    private static final String[] STRINGS;

    @Expose
    protected long taskId = 0;
    protected BasicCallback callback;
    @Expose
    protected long sessionId = 0;
    protected int type;

    // masked string table, each char XOR-ed with a repeating five-value key
    static {
        String[] masked = { "", "", "", "" };
        String[] strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (mask ^ chars[index]);
                index++;
            }
            strings[n] = new String(chars).intern();
        }
        STRINGS = strings;
    }

    /**
     * taskId takes the message id, which is the key both handleResponse and notifyError use in
     * RequestTracker.pendingTasks.
     */
    public ProtocolTask(int type, long session, long msgId) {
        this.type = type;
        this.taskId = msgId;
        this.sessionId = session;
    }

    abstract Packet buildPacket(long sessionID, String id);

    public abstract void onResponse(Packet response);

    public abstract void execute();

    /**
     * Removing the entry after the callback makes handleResponse ignore any later response for
     * this taskId.
     */
    protected final void notifyError(final int code, final String message) {
        MessageOrder.invokeCallback(callback, code, message);
        RequestTracker.pendingTasks.remove(taskId);
    }

    public abstract void onInvalidSession(String msg);

    public final Request buildRequest(String id) {
        return new Request(taskId, buildPacket(sessionId, id));
    }

    /**
     * Sends the response to the instance stored under taskId, which need not be this one. When no
     * instance is stored, the response is only logged.
     */
    public final void handleResponse(Packet response) {
        ProtocolTask pendingTask = RequestTracker.pendingTasks.get(taskId);
        if (pendingTask == null) {
            Logger.debug(STRINGS[0], STRINGS[1]);
            return;
        } else {
            boolean invalidSession = false;
            String errString = null;
            // Codes 800013 and 800016 mark the session as invalid, but a type 2 response is always
            // passed to onResponse instead.
            switch (response.info.getCode()) {
                case 800013:
                case 800016:
                    invalidSession = true;
                    errString = STRINGS[3];
                    break;
                default:
                    break;
            }

            if (response.getType() == 2) {
                invalidSession = false;
            }

            // For an invalid session, the code posts the unexpected-login-status event, logs out,
            // and then lets the task report the error text.
            if (invalidSession) {
                EventBus.getDefault().post(new LoginStateChangeEvent(JMessageClient.getMyInfo(),
                        LoginStateChangeEvent.Reason.user_login_status_unexpected));
                JMessageClient.logout();
                Logger.info(STRINGS[0], STRINGS[2]);
                pendingTask.onInvalidSession(errString);
            } else {
                pendingTask.onResponse(response);
            }
        }
    }

    /**
     * Bolts continuation that reports its fixed code and message through notifyError, whatever the
     * outcome of the task it follows, and returns null.
     */
    public static final class ErrorHandler implements Continuation {
        private ProtocolTask owner;
        private int code;
        private String message;

        public ErrorHandler(ProtocolTask task, int code, String message) {
            this.owner = task;
            this.code = code;
            this.message = message;
        }

        @Override
        public final Object then(Task task) throws Exception {
            owner.notifyError(code, message);
            return null;
        }
    }

    /**
     * Without a callback, the UI thread executor is returned.
     */
    public final Executor getExecutor() {
        if (this.callback != null) {
            if (this.callback.isRunInUIThread()) {
                return Task.UI_THREAD_EXECUTOR;
            } else {
                return Task.BACKGROUND_EXECUTOR;
            }
        }
        return Task.UI_THREAD_EXECUTOR;
    }

    public final int getType() {
        return type;
    }

    public final BasicCallback getCallback() {
        return callback;
    }

    public final void setCallback(BasicCallback callback) {
        this.callback = callback;
    }
}
