package com.qf.ldriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qf.ldriver.activity.AboutOurActivity;
import com.qf.ldriver.activity.ChangeMineMessageActivity;
import com.qf.ldriver.activity.LoginActivity;
import com.qf.ldriver.activity.MainActivity;
import com.qf.ldriver.activity.TopUpActivity;
import com.qf.ldriver.fragment.MineFragment;
import com.qf.ldriver.ui.model.Config;
import com.qf.ldriver.utils.LUserUtil;
import com.qf.ldriver.utils.SPUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        d.api.createDriver("13800000001", "secret1", "京A12345", 110105);
        d.api.credit("13800000001", "100");
        d.launch();
        d.login("13800000001", "secret1");
        d.click("账户");
        d.await(() -> "100.00元".equals(d.text("text_balance")), "the account");
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void theAccountSummaryShowsTheDriversFigures() {
        assertEquals("京A12345", d.text("text_name"));
        assertEquals("今日抢单数 : 0单", d.text("text_num"));
        assertTrue(d.text("text_time").startsWith("到期日期 : 20"));
        assertEquals("扣费方式 : 包月", d.text("text_renewal"));
    }

    @Test
    public void theTabOutlivesARecreatedViewAndAnErrorPage() throws Exception {
        // the pager destroys the tab's view and makes it again: a renewal still refreshes it
        d.recreatePage(MineFragment.class);
        d.api.credit("13800000001", "50");
        EventBus.getDefault().post("MineMessageRefresh");
        d.await(() -> "150.00元".equals(d.text("text_balance")), "the refresh");

        String backend = Config.BASE_URL;
        Config.BASE_URL = d.failingBackend();
        d.click("首页");
        d.click("账户");
        d.await(() -> d.byText("正在加载...") == null, "the failed load");
        assertEquals("150.00元", d.text("text_balance"));
        Config.BASE_URL = backend;
    }

    @Test
    public void renewalIsOfferedOnlyWhenExpiredAndNeedsTheBalance() throws Exception {
        d.click("layout_xufei");
        d.await(() -> d.toasted("订购未到期"), "not expired");

        d.api.expire("13800000001");
        d.click("首页");
        d.click("账户");
        d.click("layout_xufei");
        d.await(() -> d.byText("300/月") != null, "the prices");
        assertTrue(d.byText("3000/年") != null);
        d.click("text_ok");
        d.await(() -> d.top() instanceof TopUpActivity, "top-up for a short balance");
        assertTrue(d.toasted("余额不足,请充值"));
        d.back();

        d.api.credit("13800000001", "250");
        d.click("layout_xufei");
        d.await(() -> d.byText("300/月") != null, "the prices");
        d.click("text_ok");
        d.await(() -> "50.00元".equals(d.text("text_balance")), "the renewal");
        assertTrue(d.toasted("续费成功"));
    }

    @Test
    public void versionCheckCacheAndLogout() throws Exception {
        d.click("layout_check_version");
        d.await(() -> d.toasted("当前已是最新版本"), "the update check");

        SPUtils.setString(d.app, "friend", "[]");
        d.click("layout_clear_cache");
        d.click("btn_hint_ok");
        assertEquals("", SPUtils.getString(d.app, "friend", ""));

        d.click("text_logout");
        d.click("btn_hint_ok");
        d.await(() -> d.top() instanceof LoginActivity, "the login screen");
        assertNull(LUserUtil.getInstance().getUser(d.app));
        assertFalse(ImServer.get().isOnline("13800000001"));
    }

    @Test
    public void editProfileRefusesABadIdCard() throws Exception {
        d.click("image_xiugai");
        d.click("修改个人信息");
        d.await(() -> d.top() instanceof ChangeMineMessageActivity && "京A12345".equals(d.text("edit_num")), "the profile");
        d.type("edit_name", "李四");
        d.type("edit_id_num", "110105199001011233");
        d.click("text_ok");
        assertTrue(d.toasted("请输入正确的身份证号"));
        d.type("edit_id_num", "110105199001011232");
        d.click("text_ok");
        d.await(() -> d.toasted("修改成功"), "the save");
        JSONObject saved = new JSONObject(d.api.call("User/personal", "userid=" + d.api.userid("13800000001")));
        assertEquals("李四", saved.getString("username"));
        assertEquals("110105199001011232", saved.getString("idcard"));
    }

    @Test
    public void theProfileSavesAfterItFailedToLoad() throws Exception {
        String backend = Config.BASE_URL;
        Config.BASE_URL = d.failingBackend();
        d.click("image_xiugai");
        d.click("修改个人信息");
        d.await(() -> d.top() instanceof ChangeMineMessageActivity && d.byText("正在加载...") == null, "the failed load");
        Config.BASE_URL = backend;
        d.type("edit_name", "李四");
        d.type("edit_id_num", "110105199001011232");
        d.click("text_ok");
        d.await(() -> d.toasted("修改成功"), "the save");
    }

    @Test
    public void changePhoneThenLogInWithTheNewOne() {
        d.click("image_xiugai");
        d.click("更改手机号");
        d.type("edit_phone", "13800000009");
        d.click("tv_code_send");
        assertTrue(d.toasted("请输入正确的账户手机号"));
        d.type("edit_phone", "13800000001");
        d.click("tv_code_send");
        d.await(() -> d.api.lastSmsCode("13800000001") != null, "the code");
        d.type("et_code", d.api.lastSmsCode("13800000001"));
        d.type("et_phone", "13900000005");
        d.type("et_phone_again", "13900000005");
        d.click("text_ok");
        d.await(() -> d.top() instanceof LoginActivity, "the login screen");
        d.login("13900000005", "secret1");
        assertTrue(ImServer.get().isOnline("13900000005"));
    }

    @Test
    public void aboutShowsTheVersionAndOffersTheCall() {
        d.click("关于我们");
        d.await(() -> d.top() instanceof AboutOurActivity, "about");
        assertEquals("当前版本号:v2.4.9", d.text("tv_version"));
        d.click("text_app_tel");
        d.click("btn_hint_ok");
        assertEquals("tel:010-5550100", d.external.get(0).getDataString());
        d.back();
        assertTrue(d.top() instanceof MainActivity);
    }
}
