/*
 * Checks four SDK pieces under Robolectric: the Base64 encoder against java.util.Base64, an
 * HttpDownloader against a local HTTP server, the manifest's component declarations, and
 * MessageNotifier's event posting. The test object subscribes to EventBus itself. Its onEvent
 * methods record every MessageEvent and ChatRoomMessageEvent in events, so the last test can read
 * what was posted.
 */
package cn.jpush.im.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.common.net.HttpDownloader;
import cn.jpush.im.android.components.ComponentUtils;
import cn.jpush.im.android.protocol.im.ProtoTypes.PushMessage;
import cn.jpush.im.android.util.base64.Base64;
import de.greenrobot.event.EventBus;

import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Base64, HttpDownloader, ComponentUtils and MessageNotifier's event. */
@RunWith(RobolectricTestRunner.class)
public class SdkFilesTest {

    /**
     * Filled only while the test object is registered on the default EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    public void onEvent(MessageEvent e) {
        events.add(e);
    }

    public void onEvent(ChatRoomMessageEvent e) {
        events.add(e);
    }

    @Test
    public void base64MatchesTheStandard() {
        // Inputs of 0 to 3 bytes give no output, two padding characters, one, and none; the last
        // string is multibyte UTF-8.
        for (String s : new String[]{"", "a", "ab", "abc", "司机端"}) {
            byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            assertEquals(java.util.Base64.getEncoder().encodeToString(bytes), new String(Base64.encode(bytes)));
        }
    }

    @Test
    public void aDownloadReadsTheBodyAndReportsProgressAndAFailedOneOnlyFails() throws Exception {
        final byte[] body = new byte[20000];
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/voice", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        final List<Long> progress = new ArrayList<>();
        final List<String> outcomes = new ArrayList<>();
        try {
            // No context is registered for /missing, so the JDK server answers it with 404.
            for (String path : new String[]{"/voice", "/missing"}) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
                // onResponse runs synchronously on this thread with the opened connection, so once
                // the loop ends, outcomes holds both results in path order.
                new HttpDownloader() {
                    @Override
                    public void onSuccess() {
                        outcomes.add("success");
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        outcomes.add("failure " + statusCode);
                    }

                    @Override
                    public void onProgress(long done, long max) {
                        progress.add(done);
                    }
                }.onResponse(c);
            }
        } finally {
            // Stopping in finally frees the port even when a download throws.
            server.stop(0);
        }
        assertEquals(java.util.Arrays.asList("success", "failure 404"), outcomes);
        assertTrue(!progress.isEmpty());
        // The last progress report must equal the full 20000-byte body.
        assertEquals(20000L, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void theSdksComponentsAreDeclared() {
        assertTrue(ComponentUtils.isComponentsRegistered(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aReceivedMessageBecomesAMessageEvent() {
        EventBus.getDefault().register(this);
        try {
            Message single = new Message(ConversationType.single, "a", null, new TextContent("hi"), MessageDirect.receive, 1);
            // The assertions right after these posts require that delivery finishes inside
            // postMessageEvent.
            MessageNotifier.postMessageEvent(0, "", single);
            MessageNotifier.postMessageEvent(0, "", new Message(ConversationType.chatroom, "9", null, new TextContent("x"),
                    MessageDirect.receive, 2));
            assertEquals(single, ((MessageEvent) events.get(0)).getMessage());
            assertTrue(events.get(1) instanceof ChatRoomMessageEvent);
            // a push that the factory cannot turn into a message is dropped
            assertNull(MessageNotifier.getInstance().receiveMessage(PushMessage.newBuilder()
                    .setContent(ByteString.copyFromUtf8("?")).build(), true, true, 0));
            // The count stays at 2, so the dropped push posted no event.
            assertEquals(2, events.size());
        } finally {
            // Unregistering in finally keeps later tests' posts out of this object's list.
            EventBus.getDefault().unregister(this);
        }
    }
}
