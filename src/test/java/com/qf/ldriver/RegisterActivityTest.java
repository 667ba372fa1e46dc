package com.qf.ldriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.qf.ldriver.activity.LoginActivity;
import com.qf.ldriver.activity.MainActivity;
import com.qf.ldriver.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        d.launch();
        d.click("text_register");
        assertTrue(d.top() instanceof RegisterActivity);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private void openAreaPicker() {
        d.click("layout_place");
        assertTrue(d.waitFor(() -> d.byId("pv_province") != null, 5000));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        d.type("et_phone", "13900000002");
        d.click("tv_code_send");
        assertTrue(d.waitFor(() -> d.api.lastSmsCode("13900000002") != null, 5000));
        d.idle(300);
        d.type("et_code", d.api.lastSmsCode("13900000002"));
        d.type("et_pwd", "newpass1");
        d.type("et_name", "张三");
        d.click("tv_right");
        assertTrue(d.toasted("请填写车辆号码!"));
        d.type("et_car_num", "冀A88888");
        d.click("tv_right");
        assertTrue(d.toasted("请选择省市区!"));
        // the job card's photo, picked from the gallery
        File photo = new File(d.app.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        d.click("iv_job_card");
        d.click("本地");
        d.pick(photo);
        assertTrue(d.top() instanceof RegisterActivity);
        openAreaPicker();
        d.click("河北省");
        d.click("桥西区");
        d.click("tv_sure");
        d.idle(600);
        assertEquals("河北省 - 石家庄市 - 桥西区", d.text("tv_place_show"));
        d.click("tv_right");
        assertTrue(d.waitFor(() -> d.top() instanceof LoginActivity, 5000));
        assertTrue(d.toasted("注册成功!"));
        assertTrue(ImServer.get().exists("13900000002"));
        assertTrue(d.api.hasPhoto("13900000002", "certificate"));

        d.type("edit_phone", "13900000002");
        d.type("edit_pwd", "newpass1");
        d.click("text_login");
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity, 5000));
    }

    @Test
    public void aWrongCodeOrATakenPhoneIsRefused() {
        d.api.createDriver("13800000001", "secret1", "京A12345", 110105);
        d.type("et_phone", "13800000001");
        d.click("tv_code_send");
        assertTrue(d.waitFor(() -> d.toasted("手机号已注册过!"), 5000));
        d.type("et_phone", "13900000003");
        d.click("tv_code_send");
        assertTrue(d.waitFor(() -> d.api.lastSmsCode("13900000003") != null, 5000));
        d.type("et_code", "000000x");
        d.click("tv_right");
        assertTrue(d.toasted("验证码不正确!"));
    }

    @Test
    public void aNewProvinceResetsCityAndArea() {
        openAreaPicker();
        d.click("河北省");
        d.click("保定市");
        d.click("北京市");
        d.click("tv_sure");
        d.idle(600);
        assertEquals("北京市 - 北京市 - 朝阳区", d.text("tv_place_show"));
    }
}
