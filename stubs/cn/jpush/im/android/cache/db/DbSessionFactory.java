/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache.db;

import android.content.Context;

/** One database session per process. */
public class DbSessionFactory {

    private static DbSessionFactory instance;
    private final DbSession session;

    private DbSessionFactory(Context context) {
        session = new DbSession(context.getApplicationContext());
    }

    public static synchronized DbSessionFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DbSessionFactory(context);
        }
        return instance;
    }

    public DbSession getSession() {
        return session;
    }
}
