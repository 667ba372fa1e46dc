/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android;

import android.content.Context;

public class IMCore {

    public static Context context;
    public static Context appContext;
    /** the conversation on screen, whose messages need no notification */
    public static String activeConversation;
    public static boolean notificationDisabled;

    public static void refreshNoDisturb() {
    }
}
