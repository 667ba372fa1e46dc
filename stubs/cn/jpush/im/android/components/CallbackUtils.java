/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import cn.jpush.im.api.BasicCallback;

public class CallbackUtils {

    public static void invoke(BasicCallback callback, int code, String message) {
        MessageOrder.invokeCallback(callback, code, message);
    }
}
