/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;

import cn.jpush.im.android.components.Logger;

import java.util.Collection;

/** Contact flags for users: the user table's column names are hidden strings, so nothing is stored. */
public class ContactDao {

    public static void update(Collection<Long> uids, ContentValues values) {
        Logger.d("ContactDao", "update " + uids + " " + values);
    }
}
