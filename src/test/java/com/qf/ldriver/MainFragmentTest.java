/*
 * Tests the main screen's order list for a logged-in driver under Robolectric. Two drivers share
 * the area code 110105, so orders and notices dispatched to that area reach both. Each test
 * toggles duty, dispatches orders through the driver's api and waits for the pushed rows to
 * appear. It then acts on a row by tapping, by the headset button or by the other driver's grab.
 * Checks cover the spoken text, the toasts, the rows left in the list and the intents sent to
 * other apps.
 */
package com.qf.ldriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qf.ldriver.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        d.api.createDriver("13800000001", "secret1", "京A12345", 110105);
        d.api.createDriver("13800000002", "secret2", "京B22222", 110105);
        d.launch();
        d.type("edit_phone", "13800000001");
        d.type("edit_pwd", "secret1");
        d.click("text_login");
        // Waiting for the off-duty hint as well as the main screen ensures the fragment has
        // finished loading before the tests toggle duty.
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity && "请出车".equals(d.text("tv_hint")), 5000));
        // Gives the device a position near the dispatched pickup points.
        d.gps(116.48, 39.99);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /**
     * The same control toggles both ways: here it goes on duty, and offDutyClearsTheList taps it
     * again to go off.
     */
    private void onDuty() {
        d.click("layout_right");
        assertTrue(d.waitFor(() -> "等待中".equals(d.text("tv_hint")), 5000));
    }

    private String dispatch() throws Exception {
        // The last argument selects the row label: "2" yields the phone-prefixed label awaited
        // below, while "1" yields the other one checked in
        // takenAndGrabResultPushesActOnTheRightRows.
        String sendid = d.api.dispatchOrder(110105, "13600000000", "望京SOHO", 116.481, 39.996, "2");
        assertTrue(d.waitFor(() -> d.byText("(电话)朝阳区望京SOHO") != null, 5000));
        return sendid;
    }

    @Test
    public void aDispatchedOrderIsSpokenGrabbedAndDelivered() throws Exception {
        onDuty();
        dispatch();
        assertEquals("电话来单：从朝阳区望京SOHO出发,到乘客目的地!", d.spoken());
        d.click("抢 单");
        assertTrue(d.waitFor(() -> d.toasted("抢单成功!"), 5000));
        // After a successful grab the order leaves the list and its address moves to the
        // grabbed-order panel.
        assertEquals(null, d.byText("(电话)朝阳区望京SOHO"));
        assertEquals("朝阳区望京SOHO", d.text("tv_adress"));
        d.click("layout_grab_bottom");
        d.click("确定");
        // The navigation intent is recorded first and puts latitude before longitude with six
        // decimals, so 116.481, 39.996 becomes geo:39.996000,116.481000.
        assertTrue(d.external.get(0).getDataString().startsWith("geo:39.996000,116.481000"));
        d.click("iv_call");
        assertEquals("tel:13600000000", d.external.get(1).getDataString());
        d.click("确认送达");
        assertTrue(d.waitFor(() -> d.toasted("已确认送达!"), 5000));
        // Confirming delivery removes the grabbed-order panel from the view tree altogether.
        assertEquals(null, d.byId("layout_grab_bottom"));
    }

    @Test
    public void theHeadsetButtonGrabsTheNewestOrder() throws Exception {
        onDuty();
        dispatch();
        // No row is tapped; the headset event alone must grab the only listed order.
        d.headset();
        d.await(() -> d.toasted("抢单成功!"), "the grab");
        assertEquals("朝阳区望京SOHO", d.text("tv_adress"));
    }

    @Test
    public void offDutyClearsTheList() throws Exception {
        onDuty();
        dispatch();
        d.click("layout_right");
        assertTrue(d.waitFor(() -> "请出车".equals(d.text("tv_hint")), 5000));
        assertEquals(null, d.byText("(电话)朝阳区望京SOHO"));
    }

    @Test
    public void takenAndGrabResultPushesActOnTheRightRows() throws Exception {
        onDuty();
        int other = d.api.userid("13800000002");
        // Puts the second driver on duty directly through the api so it can grab orders without
        // its own screen.
        d.api.call("Driver/outcar", "userid=" + other, "outcar=1");
        d.api.dispatchOrder(110105, "13600000001", "国贸", 116.46, 39.91, "1");
        // This newer order gets the phone-prefixed label and its sendid is kept for the other
        // driver's grab.
        String taken = dispatch();
        // the other driver grabs the newer order first: its row shows that car (push "taken", EventMain 8)
        d.api.call("Driver/grabsingle", "userid=" + other, "sendid=" + taken);
        d.await(() -> d.byText("京B22222") != null, "the taken row");

        // grab the older order while a new one is pushed before the answer: the grab result
        // (push "result", EventMain 9, then the reply) removes the order grabbed, wherever it now is
        synchronized (d.api) {
            d.byText("抢 单").performClick();
            d.api.dispatchOrder(110105, "13600000002", "三里屯", 116.45, 39.93, "2");
            // Runs the pending main-thread work, such as the click handling and the new push,
            // before the lock is released.
            shadowOf(Looper.getMainLooper()).idle();
        }
        d.await(() -> d.toasted("抢单成功!"), "the grab");
        // Only the grabbed order's row is gone; the taken row and the row for the newest order
        // stay.
        assertEquals(null, d.byText("(微信)朝阳区国贸"));
        assertTrue(d.byText("京B22222") != null);
        assertTrue(d.byText("(电话)朝阳区三里屯") != null);
        assertEquals("朝阳区国贸", d.text("tv_adress"));
    }

    @Test
    public void aPushedNoticeIsSpokenAndShown() throws Exception {
        d.api.sendNotice(110105, "通知", "今晚有雨,注意安全");
        assertTrue(d.waitFor(() -> d.byText("今晚有雨,注意安全") != null, 5000));
        assertEquals("今晚有雨,注意安全", d.spoken());
    }
}
