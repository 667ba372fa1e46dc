/*
 * The messaging SDK's entry point, which the first commit calls but does not hold; written from its
 * callers against the in-process messaging stand-in (standin.ImServer).
 */
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.api.BasicCallback;
import standin.ImServer;

public class JMessageClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String myUsername;

    public static void login(final String username, final String password, final BasicCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long session = ImServer.get().login(username, password);
                final int code = session > 0 ? 0 : (int) -session;
                if (code == 0) {
                    myUsername = username;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.gotResult(code, code == 0 ? "Success" : code == ImServer.USER_NOT_EXIST
                                ? "user not exist" : "invalid password");
                    }
                });
            }
        }).start();
    }

    public static void logout() {
        if (myUsername != null) {
            ImServer.get().logout(myUsername);
            myUsername = null;
        }
    }
}
