/*
 * Tests the password-reset screen through an AppDriver under Robolectric, starting each test from
 * one registered driver account and tapping from the login screen to the reset screen. The first
 * test requests an SMS code and reads it back from the driver's api. It then checks that
 * mismatched passwords are refused, resets the password and logs in with the new one. The second
 * test checks that an unregistered number gets a refusal toast instead of a code.
 */
package com.qf.ldriver;

import static org.junit.Assert.assertTrue;

import com.qf.ldriver.activity.ForgetActivity;
import com.qf.ldriver.activity.LoginActivity;
import com.qf.ldriver.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        d.api.createDriver("13800000001", "secret1", "京A12345", 110105);
        d.launch();
        d.click("text_forget");
        // Fails setup early if the forget link did not open the reset screen, so neither test runs
        // its steps on the wrong screen.
        assertTrue(d.top() instanceof ForgetActivity);
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void resetThenLogInWithTheNewPassword() {
        d.type("et_phone", "13800000001");
        d.click("tv_code_send");
        // The code exists only after the send request has been served, so the test polls for up to
        // 5000 ms before reading it on the next lines.
        assertTrue(d.waitFor(() -> d.api.lastSmsCode("13800000001") != null, 5000));
        d.idle(300);
        d.type("et_code", d.api.lastSmsCode("13800000001"));
        d.type("et_pwd", "secret2");
        // The confirmation deliberately differs from the new password, so the first submit must
        // stay on this screen with the mismatch toast.
        d.type("et_pwd_again", "secret3");
        d.click("tv_forget_sure");
        assertTrue(d.toasted("新密码与确认密码不一致！"));
        d.type("et_pwd_again", "secret2");
        d.click("tv_forget_sure");
        assertTrue(d.waitFor(() -> d.top() instanceof LoginActivity, 5000));
        assertTrue(d.toasted("修改密码成功!"));

        d.type("edit_phone", "13800000001");
        d.type("edit_pwd", "secret2");
        d.click("text_login");
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity, 5000));
    }

    @Test
    public void anUnknownPhoneGetsNoCode() {
        d.type("et_phone", "13700000009");
        d.click("tv_code_send");
        assertTrue(d.waitFor(() -> d.toasted("该手机号未注册!"), 5000));
    }
}
