package com.qf.ldriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.qf.ldriver.activity.DriverNoticeActivity;
import com.qf.ldriver.activity.OverOrderActivity;
import com.qf.ldriver.activity.PayMentRecordsActivity;
import com.qf.ldriver.activity.TopUpActivity;
import com.qf.ldriver.ui.model.Config;
import com.qf.ldriver.web.DriverWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

/** The account tab's screens: orders, payment records, top-up, notices. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndPaymentsTest {

    private AppDriver d;
    private String userid;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        d.api.createDriver("13800000001", "secret1", "京A12345", 110105);
        userid = "userid=" + d.api.userid("13800000001");
        d.launch();
        d.login("13800000001", "secret1");
        d.click("账户");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private String order(String place, boolean deliver) throws Exception {
        d.api.call("Driver/outcar", userid, "outcar=1", "jingdu=116.48", "weidu=39.99");
        String sendid = d.api.dispatchOrder(110105, "13600000000", place, 116.46, 39.91, "1");
        d.api.call("Driver/grabsingle", userid, "sendid=" + sendid);
        if (deliver) {
            d.api.call("Driver/confirm", userid, "sendid=" + sendid);
        }
        return sendid;
    }

    private int rows() {
        return d.count("乘客目的地");
    }

    @Test
    public void ordersPageConfirmDeleteAndBulkDelete() throws Exception {
        for (int i = 1; i <= 11; i++) {
            order("P" + i, true);
        }
        order("P12", false);
        d.click("抢单记录");
        d.await(() -> d.top() instanceof OverOrderActivity && rows() == 10, "the first page");
        d.pull("scroll_view", true);
        d.await(() -> rows() == 12, "the second page");

        // confirm the undelivered order: the list reloads from its first page
        d.click("image_songda");
        d.click("确定");
        d.await(() -> d.toasted("已确认送达!") && rows() == 10, "the reload");
        assertNull(d.byId("image_songda"));

        d.longClick("P12");
        d.click("btn_hint_ok");
        d.await(() -> d.toasted("删除成功") && d.byText("P12") == null, "the delete");

        d.click("tv_right");
        assertTrue(d.byId("ll_bottom") != null);
        d.click("tv_cancel");
        assertNull(d.byId("ll_bottom"));
        // bulk delete after a pull-up: the rows shown go, the first page reloads and pulls work again
        d.pull("scroll_view", true);
        d.await(() -> rows() == 10 && d.byText("P1") != null, "the second page");
        d.click("tv_right");
        d.click("cbCheckBox");
        d.click("tv_delete");
        d.await(() -> rows() == 1 && d.byText("P2") != null, "the first page after the bulk delete");
        assertNull(d.byId("ll_bottom"));
        order("P13", true);
        d.pull("scroll_view", false);
        d.await(() -> rows() == 2 && d.byText("P13") != null, "the pull-down");
        d.click("tv_right");
        d.click("cbCheckBox");
        d.click("tv_delete");
        d.await(() -> rows() == 0, "the second bulk delete");
        d.newToasts();
        d.click("tv_right");
        assertEquals(Arrays.asList("暂无可编辑订单"), d.newToasts());
    }

    @Test
    public void paymentRecordsPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            d.api.credit("13800000001", String.valueOf(i));
        }
        d.click("缴费记录");
        d.await(() -> d.top() instanceof PayMentRecordsActivity && d.count("充值") == 10, "the first page");
        assertTrue(d.byText("12元") != null);
        // the next page fails to load once: the pull after it asks for that page again
        String backend = Config.BASE_URL;
        Config.BASE_URL = d.failingBackend();
        d.pull("scroll_view", true);
        d.await(() -> d.byText("正在加载...") == null, "the failed page");
        Config.BASE_URL = backend;
        d.pull("scroll_view", true);
        d.await(() -> d.count("充值") == 12, "the second page");
    }

    @Test
    public void topUpRefusesBadAmountsAndReportsTheUnpaidAnswer() {
        d.click("在线充值");
        d.await(() -> d.top() instanceof TopUpActivity, "top-up");
        d.click("text_ok");
        assertTrue(d.toasted("请输入金额"));
        d.type("edit_money", "050");
        d.click("text_ok");
        assertTrue(d.toasted("请输入正确的金额"));
        d.type("edit_money", "50");
        d.click("text_ok");
        d.click("tv_alipay");
        d.await(() -> d.toasted("支付失败"), "Alipay's answer");
        d.click("text_ok");
        d.click("tv_wx");
        d.await(() -> d.newToasts().contains("支付失败"), "WeChat's answer");
        assertTrue(d.top() instanceof TopUpActivity);
    }

    @Test
    public void noticesListOpenAndDelete() throws Exception {
        d.api.sendNotice(110105, "停运通知", "明日机场路段停运");
        d.api.sendNotice(110105, "安全通知", "雨天注意安全");
        d.click("司机通知");
        d.await(() -> d.top() instanceof DriverNoticeActivity && d.byText("安全通知") != null, "the notices");
        d.click("停运通知");
        assertTrue(d.top() instanceof DriverWeb);
        String url = shadowOf((WebView) d.byId("web_view")).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("明日机场路段停运"));
        }
        d.back();
        d.longClick("停运通知");
        d.click("btn_hint_ok");
        d.await(() -> d.toasted("删除成功") && d.byText("停运通知") == null, "the delete");
        assertEquals("安全通知", d.text("text_title"));
    }
}
