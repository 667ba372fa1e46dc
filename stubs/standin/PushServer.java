/*
 * Stand-in for the push service's server side. Keeps each alias's app and delivers a push to it as a
 * JPushInterface.ACTION_MESSAGE_RECEIVED broadcast to the app's own package, on the main thread.
 */
package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.android.api.JPushInterface;

public class PushServer {

    private static final Map<String, Context> ALIASES = new ConcurrentHashMap<>();

    public static void register(String alias, Context context) {
        ALIASES.put(alias, context);
    }

    /** Delivers a message to the app registered under alias; false when none is. */
    public static boolean push(String alias, final String message) {
        final Context context = ALIASES.get(alias);
        // With no app under the alias, the push is dropped; JPush keeps offline messages for later
        // delivery.
        if (context == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
                intent.setPackage(context.getPackageName());
                intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
                context.sendBroadcast(intent);
            }
        });
        return true;
    }

    public static void reset() {
        ALIASES.clear();
    }
}
