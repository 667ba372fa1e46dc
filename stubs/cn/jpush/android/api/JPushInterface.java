/*
 * Stand-in for the push service's client (a hosted service that can't be had here). setAlias registers
 * this app under the alias with standin.PushServer, which delivers pushes as the real service does: a
 * broadcast to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;

import standin.PushServer;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** the pushed message, plain JSON */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /**
     * The sequence is ignored here, while the SDK reports the alias result under it.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        PushServer.register(alias, context.getApplicationContext());
    }
}
