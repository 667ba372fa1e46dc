/*
 * Checks that a Packet survives conversion to protobuf bytes and back. It also checks that
 * ProtocolTask reports server answers, a transport error and a refused session to the caller's
 * callback. setUp resets the IM server with two accounts and logs out, so each test starts signed
 * out. awaitCodes then waits for callback results that arrive through the main looper.
 */
package cn.jpush.im.android.protocol.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.core.protocol.general.Type3Body;
import cn.jpush.im.android.helpers.RequestTracker;
import cn.jpush.im.api.BasicCallback;
import de.greenrobot.event.EventBus;

import com.google.protobuf.ByteString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ImServer;

/** Packet's wire form and ProtocolTask's answer, error and invalid-session paths. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPathTest {

    /**
     * Response codes from record, in arrival order; awaitCodes counts them.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();

    private final BasicCallback record = new BasicCallback() {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
            codes.add(responseCode);
        }
    };

    public void onEvent(LoginStateChangeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        ImServer.get().reset();
        ImServer.get().register("alice", "123456", "A");
        ImServer.get().register("bob", "123456", "B");
        JMessageClient.logout();
    }

    private void awaitCodes(int n) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s in all; each round idles the main looper so
        // callbacks posted to it run.
        for (int i = 0; i < 250 && codes.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count must be exact, so an extra callback for the same request also fails.
        assertEquals(n, codes.size());
    }

    @Test
    public void packetsRoundTripThroughTheirBytes() throws Exception {
        Type3Body body = Type3Body.newBuilder().setTarget("bob").setText("hi").putExtras("vehicleno", "A1").build();
        // Type, message id and body must survive toProto bytes parsed by the byte-array
        // constructor.
        Packet back = new Packet(new Packet(3, 0, 42L, "req-1", body).toProto().toByteArray());
        assertEquals(3, back.getType());
        assertEquals(42L, back.getMessageId());
        assertEquals(body, back.getBody());

        Packet raw = new Packet(new Packet(7L, "", false, ByteString.copyFromUtf8("payload")).toProto().toByteArray());
        // The packet from the payload constructor reads back as type 1000 with the given message
        // id.
        assertEquals(1000, raw.getType());
        assertEquals(7L, raw.getMessageId());
    }

    @Test
    public void answersErrorsAndAnInvalidSessionFinishTheTask() throws Exception {
        // A wrong password answers with the server's INVALID_PASSWORD code and no login.
        new LoginTask("alice", "wrong", record).execute();
        awaitCodes(1);
        assertEquals(ImServer.INVALID_PASSWORD, (int) codes.get(0));
        new LoginTask("alice", "123456", record).execute();
        awaitCodes(2);
        assertEquals(0, (int) codes.get(1));
        assertEquals("alice", JMessageClient.getMyInfo().getUserName());

        LoginTask pending = new LoginTask("bob", "123456", record);
        RequestTracker.pendingTasks.put(pending.taskId, pending);
        // then(null) reports the given code to the pending task's callback and removes the task
        // from pendingTasks, as the asserts below check.
        new ProtocolTask.ErrorHandler(pending, 871300, "no link").then(null);
        awaitCodes(3);
        assertEquals(871300, (int) codes.get(2));
        assertNull(RequestTracker.pendingTasks.get(pending.taskId));

        // the account logs in on another device: this session's next request is refused
        ImServer.get().login("alice", "123456");
        EventBus.getDefault().register(this);
        try {
            Message message = new Message(ConversationType.single, "bob", JMessageClient.getMyInfo(), new TextContent("hi"),
                    MessageDirect.send, System.currentTimeMillis());
            message.setOnSendCompleteCallback(record);
            JMessageClient.sendMessage(message, null);
            awaitCodes(4);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The refused send gives code 800013 and exactly one LoginStateChangeEvent. It also clears
        // the local user and leaves the other login online on the server.
        assertEquals(800013, (int) codes.get(3));
        assertEquals(1, events.size());
        assertEquals(LoginStateChangeEvent.Reason.user_login_status_unexpected, ((LoginStateChangeEvent) events.get(0)).getReason());
        assertNull(JMessageClient.getMyInfo());
        assertTrue(ImServer.get().isOnline("alice"));
        // The task that the error handler removed is not put back by the later requests.
        assertFalse(RequestTracker.pendingTasks.containsKey(pending.taskId));
    }
}
