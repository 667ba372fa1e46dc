/*
 * Tests the login screen under Robolectric with one registered driver account created before each
 * launch. A successful login must store the user locally, with the phone and a desk id built from
 * the account's numeric code (110105 gives desk110105). It must also bring that phone online on
 * the messaging server and open the main screen, and a restart then goes straight to the main
 * screen. Failed logins must leave the app on the login screen with no stored user.
 */
package com.qf.ldriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qf.ldriver.activity.LoginActivity;
import com.qf.ldriver.activity.MainActivity;
import com.qf.ldriver.utils.LUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver();
        d.api.createDriver("13800000001", "secret1", "京A12345", 110105);
        d.launch();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /**
     * Fills both fields and taps login; callers check the outcome themselves, since validation
     * toasts appear at once but server replies need waitFor.
     */
    private void login(String phone, String pwd) {
        d.type("edit_phone", phone);
        d.type("edit_pwd", pwd);
        d.click("text_login");
    }

    @Test
    public void loginStoresUserLogsInToMessagingAndOpensMain() {
        assertTrue(d.top() instanceof LoginActivity);
        login("13800000001", "secret1");
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity, 5000));
        assertEquals("13800000001", LUserUtil.getInstance().getUser(d.app).getPhone());
        assertEquals("desk110105", LUserUtil.getInstance().getUser(d.app).getDesksidJG());
        assertTrue(ImServer.get().isOnline("13800000001"));

        // with a stored user the next start goes straight to the main screen
        d.restart();
        assertTrue(d.waitFor(() -> d.top() instanceof MainActivity, 5000));
    }

    @Test
    public void validationAndServerRefusalStayOnLogin() {
        // Each case fixes the earlier field's fault before breaking the next one, so each toast
        // shows that the check on one rule rejects on its own. Local checks run in order: empty
        // phone, malformed phone, empty password, then a password under six characters.
        login("", "secret1");
        assertTrue(d.toasted("请输入您的手机号!"));
        login("12345", "secret1");
        assertTrue(d.toasted("请输入正确的手机号!"));
        login("13800000001", "");
        assertTrue(d.toasted("请输入密码!"));
        login("13800000001", "12345");
        assertTrue(d.toasted("密码不得少于六位!"));
        // This password passes the local checks, so the refusal must come from the server; hence
        // the wait.
        login("13800000001", "wrong-pw");
        assertTrue(d.waitFor(() -> d.toasted("密码错误!"), 5000));
        assertTrue(d.top() instanceof LoginActivity);
        // A refused login must not leave a user behind, or the next start would skip the login
        // screen.
        assertEquals(null, LUserUtil.getInstance().getUser(d.app));
    }
}
