/*
 * Exercises DbUtil against a real SQLite table t_driver, UserInfoCache's partial update and
 * ConversationDb's id function. setUp points IMCore.context at the Robolectric application before
 * any DbUtil call. It then creates the table if needed and empties it, so each test starts with
 * zero rows. The async helpers return bolts Tasks, which waitFor blocks on.
 */
package cn.jpush.im.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.IMCore;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.entity.UserInfoBean;
import cn.jpush.im.android.helpers.cache.core.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DbUtil's helpers on a real table, UserInfoCache's updates, ConversationDb's ids. */
@RunWith(RobolectricTestRunner.class)
public class CacheFilesTest {

    @Before
    public void setUp() {
        IMCore.context = RuntimeEnvironment.getApplication();
        DbUtil.execute("CREATE TABLE IF NOT EXISTS t_driver (id INTEGER PRIMARY KEY, name TEXT)");
        DbUtil.execute("DELETE FROM t_driver");
    }

    private static int count() {
        // try-with-resources closes the cursor; COUNT(*) always yields one row, so moveToFirst is
        // not checked.
        try (Cursor c = DbUtil.queryCursor("SELECT COUNT(*) FROM t_driver", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static ContentValues row(long id, String name) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        return v;
    }

    @Test
    public void crudHelpersWorkOnARealTable() throws Exception {
        // insert returns the new row id, here the given primary key 1.
        assertEquals(1L, DbUtil.insert("t_driver", row(1, "a")));
        assertEquals(Long.valueOf(2), waitFor(DbUtil.insertAsync("t_driver", row(2, "b"))));
        assertTrue(DbUtil.update("t_driver", row(1, "a2"), "id=?", new String[]{"1"}));
        try (Cursor c = DbUtil.query("t_driver", new String[]{"name"}, "id=?", new String[]{"1"}, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("a2", c.getString(0));
        }
        assertTrue(DbUtil.delete("t_driver", "id=?", new String[]{"2"}));
        // Deleting row 2 a second time reports false, so delete returns whether any row matched.
        assertFalse(DbUtil.delete("t_driver", "id=?", new String[]{"2"}));
        assertEquals(1, count());
    }

    @Test
    public void aTransactionCommitsWholeOrNotAtAll() throws Exception {
        assertEquals("done", DbUtil.runInTransaction(session -> {
            session.insert("t_driver", row(1, "a"));
            session.insert("t_driver", row(2, "b"));
            return "done";
        }));
        // The callback throws after inserting row 3. The result is null and the count below stays
        // at 2, so that insert was rolled back.
        assertNull(DbUtil.runInTransaction(session -> {
            session.insert("t_driver", row(3, "c"));
            throw new JMessageException("abandoned");
        }));
        assertEquals(2, count());
        assertEquals(Integer.valueOf(7), waitFor(DbUtil.executeAsync(session -> 7)));
    }

    private static <T> T waitFor(bolts.Task<T> task) throws InterruptedException {
        // Blocks the test thread until the task completes, then returns its result.
        task.waitForCompletion();
        return task.getResult();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPartialUserUpdateKeepsTheOtherCachedFields() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setUserID(42);
        user.setNickname("老王");
        user.setAddress("北京");
        // The private cache field is reached by reflection, so the bean can be seeded without a
        // server.
        java.lang.reflect.Field cache = UserInfoCache.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Cache<Long, UserInfoBean>) cache.get(UserInfoCache.getInstance())).put(42L, user);
        UserInfoCache.getInstance().updateUserInfo(42, java.util.Collections.<String, Object>singletonMap(
                UserInfo.Field.nickname.toString(), "小王"));
        // The same bean object changed in place: the nickname was replaced and the address left
        // untouched.
        assertEquals("小王", user.getNickname());
        assertEquals("北京", user.getAddress());
    }

    @Test
    public void conversationIdsAreStableHashes() {
        // The id is the absolute value of String.hashCode of the two arguments joined, so the same
        // pair always gives the same id.
        assertEquals(String.valueOf(Math.abs("13800000001ldriver".hashCode())),
                ConversationDb.generateConversationId("13800000001", "ldriver"));
    }
}
