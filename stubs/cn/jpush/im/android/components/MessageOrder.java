/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.api.BasicCallback;

import java.util.concurrent.atomic.AtomicLong;

/** Gates the SDK's calls (all open once the SDK is loaded) and hands results to callbacks. */
public class MessageOrder {

    private static final AtomicLong ORDER = new AtomicLong(System.currentTimeMillis());

    public static boolean check(String name) {
        return true;
    }

    public static boolean isEnabled(String name) {
        return true;
    }

    public static boolean checkEnabled(String name, BasicCallback callback) {
        return true;
    }

    public static boolean isReady(String name) {
        return true;
    }

    public static long nextOrder() {
        return ORDER.incrementAndGet();
    }

    /** Calls back on the main thread when the callback asks for it, else on this one. */
    public static void invokeCallback(final BasicCallback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        if (callback.isRunInUIThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, message);
                }
            });
        } else {
            callback.gotResult(code, message);
        }
    }
}
