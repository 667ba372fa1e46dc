package com.qf.ldriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.qf.ldriver.activity.ConversationActivity;
import com.qf.ldriver.activity.FriendActivity;
import com.qf.ldriver.activity.LoginActivity;
import com.qf.ldriver.activity.MainActivity;
import com.qf.ldriver.activity.SystemMessageInfoActivity;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.fragment.JMessageFragment;
import com.qf.ldriver.ui.model.Config;
import com.qf.ldriver.utils.LToastCustom;
import com.qf.ldriver.utils.LUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ImServer;

/** Push-to-talk, conversations and chat, friends, the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private AppDriver d;
    private final List<ImServer.Delivery> heardByB = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        d.api.createDriver("13800000001", "secret1", "京A12345", 110105);
        d.api.createDriver("13800000002", "secret2", "京B22222", 110105);
        // the other driver's phone is logged in to messaging
        ImServer.get().login("13800000002", "123456");
        ImServer.get().connect("13800000002", heardByB::add);
        d.launch();
        d.login("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private void intercom() {
        d.click("对讲");
        d.await(() -> "群组人数:3人 , 在线人数:2人".equals(d.text("tv_areanum")), "the group counts");
    }

    @Test
    public void holdToTalkSendsToTheGroupAndTheDesk() throws Exception {
        intercom();
        d.hold("image_intercom", 1200);
        d.await(() -> d.toasted("发送成功!") && heardByB.size() == 1, "the group voice");
        assertEquals("京A12345", heardByB.get(0).extras.get("vehicleno"));
        assertTrue(heardByB.get(0).voice.length > 0);

        d.idle(700);
        d.hold("image_desk", 1200);
        d.await(() -> d.newToasts().contains("发送成功!"), "the desk voice");
        assertEquals(1, heardByB.size());
        d.click("消息");
        d.await(() -> d.byText("总台") != null, "the desk conversation");
        assertEquals("语音...", d.text("tv_content"));
    }

    @Test
    public void anAccountLoggedInElsewhereIsSentBackToLogin() throws Exception {
        intercom();
        // the same account logs in on another phone: this session is no longer valid
        ImServer.get().login("13800000001", "123456");
        d.hold("image_intercom", 1200);
        d.await(() -> d.top() instanceof LoginActivity && d.byText("用户异常登录,请重新登录!") != null, "the login screen");
        assertEquals(null, LUserUtil.getInstance().getUser(d.app));
    }

    @Test
    public void aShortPressOrASlideOntoTheOverlaySendsNothing() throws Exception {
        intercom();
        d.hold("image_intercom", 300);
        d.idle(700);
        d.holdAndCancel("image_intercom", 1200);
        d.idle(700);
        // the system cancels the touch, as when a parent takes the gesture: the recording goes too
        ViewGroup content = (ViewGroup) d.top().findViewById(android.R.id.content);
        int shown = content.getChildCount();
        View button = d.byId("image_intercom");
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        d.settle();
        assertEquals("the recording overlay", shown + 1, content.getChildCount());
        d.idle(1200);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        d.settle();
        assertEquals(shown, content.getChildCount());
        d.idle(500);
        assertTrue(heardByB.isEmpty());
        assertTrue(d.newToasts().isEmpty());
    }

    @Test
    public void aGroupVoiceWithoutTheGroupIdIsNotSent() throws Exception {
        String backend = Config.BASE_URL;
        Config.BASE_URL = d.failingBackend();
        d.click("对讲");
        d.await(() -> d.byText("加载中...") == null, "the failed group request");
        Config.BASE_URL = backend;
        d.hold("image_intercom", 1200);
        d.await(() -> d.toasted("发送失败,未获取到群组"), "the refusal");
        assertTrue(heardByB.isEmpty());
    }

    @Test
    public void aVoiceFromAnotherDriverPlaysAndShowsTheSpeaker() {
        intercom();
        d.api.voice("13800000002", null, 1);
        d.await(() -> "京B22222".equals(d.text("tv_name")), "the speaker");
        d.await(() -> d.byId("layout_name") == null, "the end of the voice");
    }

    @Test
    public void conversationsListAndChat() {
        d.api.voice("13800000002", "13800000001", 2);
        d.click("消息");
        d.await(() -> d.byText("京B22222") != null, "the conversation");
        assertEquals("语音...", d.text("tv_content"));
        assertEquals("1", d.text("text_point"));
        // the pager destroys the tab's view and makes it again: the list shows once, as before
        d.recreatePage(JMessageFragment.class);
        assertEquals(1, d.count("京B22222"));
        d.click("京B22222");
        d.await(() -> d.top() instanceof ConversationActivity, "the chat");
        assertEquals("京B22222", d.text("tv_title"));
        d.await(() -> "2\"".equals(d.text("accept_chat_item_voice_time")), "the voice row");
    }

    @Test
    public void friendsLoadPageSearchAndOpenAChat() throws Exception {
        for (int i = 10; i < 31; i++) {
            d.api.createDriver("138000000" + i, "secret1", "京C000" + i, 110105);
        }
        d.restart();
        d.await(() -> d.top() instanceof MainActivity && MyApplication.sUtils.getFriendData() != null
                && MyApplication.sUtils.getFriendData().size() == 23, "the area's drivers at the start");
        d.click("消息");
        d.click("好友列表");
        d.await(() -> d.top() instanceof FriendActivity && d.byText("京A12345") != null, "the friends");
        assertEquals(null, d.byText("京C00030"));
        d.pull("scroll_view", true);
        d.await(() -> d.byText("京C00030") != null, "the next page");
        // 21 matches: the pull-up after a search brings the 21st, not the full list's next page
        d.type("edit_search", "京C000");
        d.click("text_search");
        d.await(() -> d.byText("京A12345") == null && d.byText("京C00030") != null, "the search");
        assertEquals(null, d.byText("京C00010"));
        d.pull("scroll_view", true);
        d.await(() -> d.byText("京C00010") != null, "the search's next page");
        assertEquals(null, d.byText("京A12345"));
        d.type("edit_search", "B222");
        d.click("text_search");
        d.await(() -> d.byText("京A12345") == null && d.byText("京B22222") != null, "the search");
        d.click("京B22222");
        d.await(() -> d.top() instanceof ConversationActivity && "京B22222".equals(d.text("tv_title")), "the chat");
    }

    @Test
    public void friendsWithoutACacheSearchAndPullToNothing() throws Exception {
        d.click("账户");
        d.click("layout_clear_cache");
        d.click("btn_hint_ok");
        assertEquals(null, MyApplication.sUtils.getFriendData());
        d.click("消息");
        d.click("好友列表");
        d.await(() -> d.top() instanceof FriendActivity, "the friends");
        d.type("edit_search", "京B");
        d.click("text_search");
        d.await(() -> d.byText("正在搜索...") == null, "the search's end");
        d.type("edit_search", "");
        d.click("text_search");
        d.pull("scroll_view", true);
        assertEquals(null, d.byText("京B22222"));
    }

    @Test
    public void messagesTabOpensSystemMessages() {
        d.click("系统消息");
        d.click("layout_system_msg");
        assertTrue(d.top() instanceof SystemMessageInfoActivity);
    }

    @Test
    public void customToastShowsItsText() {
        int before = WindowManagerGlobal.getInstance().getWindowViews().size();
        LToastCustom.makeText(d.top(), "到站", 1000).show();
        assertEquals(before + 1, WindowManagerGlobal.getInstance().getWindowViews().size());
        assertTrue(d.screen().contains("  :  到站"));
        d.await(() -> WindowManagerGlobal.getInstance().getWindowViews().size() == before, "the toast to go");
    }
}
