/*
 * Part of the bundled messaging SDK that the first commit's files call but do not hold; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import cn.jpush.im.api.BasicCallback;

public class CallbackUtils {

    public static void invoke(BasicCallback callback, int code, String message) {
        MessageOrder.invokeCallback(callback, code, message);
    }
}
