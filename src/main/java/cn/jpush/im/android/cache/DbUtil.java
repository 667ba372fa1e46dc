/*
 * Wraps database access in static helpers. Each helper first passes a string to
 * MessageOrder.check, then forwards the call to the DbSession that DbSessionFactory gives for
 * IMCore.context. When the check rejects or a JMessageException is thrown, synchronous helpers
 * return a fallback (null cursor, false or 0), and asynchronous helpers return an
 * already-completed Bolts Task holding that fallback rather than a faulted Task. executeAsync
 * moves a caller's Transaction onto DbSession.taskExecutor, and runInTransaction wraps the
 * callback in beginTransaction, setTransactionSuccessful and endTransaction. Every check string
 * and log string comes from the table that the static block builds.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.IMCore;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.cache.db.DbSession;
import cn.jpush.im.android.cache.db.DbSessionFactory;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.MessageOrder;
import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

public final class DbUtil {

    /**
     * Filled once by the static initializer; the helpers index its 16 slots directly, so slot
     * order must match every use below.
     */
    private static final String[] strings;

    public DbUtil() {
    }

    /**
     * Runs the transaction on DbSession.taskExecutor and returns a Task whose result is
     * runInTransaction's value, which is null when the check rejects or a JMessageException was
     * caught. The continueWith step runs on DbSession.continuationExecutor, so continuations
     * chained by callers start from that executor.
     */
    public static <T> Task<T> executeAsync(final Transaction<T> transaction) {
        return Task.call(new Callable<T>() {

            // Holds the tag and message prefix for the log line in call(); kept apart from the
            // outer table because it is decoded with a different key cycle.
            private static final String[] strings;

            @Override
            public final T call() {
                // Logs the name of the executor thread that picked up the work, before any
                // database call.
                Logger.log(strings[1], strings[0] + Thread.currentThread().getName());
                return DbUtil.runInTransaction(transaction);
            }

            static {
                String[] data = new String[2];
                data[0] = decode("");
                data[1] = decode("");
                strings = data;
            }

            // XOR-decodes an obfuscated string
            private static String decode(String encodedString) {
                // Each char is XORed in place with a key picked by its index modulo 5. For
                // example, index 7 gives 7 % 5 = 2 and key 126. The result has the input's length,
                // and intern makes equal results share one instance.
                char[] decodedChars = encodedString.toCharArray();
                int len = decodedChars.length;
                int i = 0;

                while (i < len) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 60;
                            break;
                        case 1:
                            key = 10;
                            break;
                        case 2:
                            key = 126;
                            break;
                        case 3:
                            key = 49;
                            break;
                        default:
                            key = 62;
                            break;
                    }
                    decodedChars[i] = (char) (key ^ decodedChars[i]);
                    i++;
                }

                return new String(decodedChars).intern();
            }
        }, DbSession.taskExecutor).continueWith(new Continuation() {

            @Override
            public final Object then(Task task) throws Exception {
                // Passes the transaction result through unchanged; only the executor that
                // completes the returned Task differs.
                return task.getResult();
            }
        }, DbSession.continuationExecutor);
    }

    /**
     * Returns null without touching the database when the check on strings[9] fails. Otherwise it
     * begins a transaction on the shared session, passes that session to the callback, and marks
     * the transaction successful only if the callback returns normally. A JMessageException from
     * getSession or from the callback is logged and leaves the result null.
     */
    public static <T> T runInTransaction(Transaction<T> transaction) {
        if (!MessageOrder.check(strings[9])) {
            return null;
        } else {
            T result = null;
            DbSession session = null;

            try {
                // If getSession throws, session stays null and the finally block skips
                // endTransaction, since no transaction was begun.
                session = DbSessionFactory.getInstance(IMCore.context).getSession();
                Logger.trace(strings[7], strings[5] + Thread.currentThread().getName() + strings[11] + session.getId());
                session.beginTransaction();
                Logger.trace(strings[7], strings[10] + Thread.currentThread().getName() + strings[11] + session.getId());
                result = transaction.execInTransaction(session);
                Logger.trace(strings[7], strings[4] + Thread.currentThread().getName() + strings[11] + session.getId());
                // Reached only when execInTransaction returned normally, so a callback that throws
                // leaves the transaction unmarked when endTransaction runs.
                session.setTransactionSuccessful();
            } catch (JMessageException e) {
                Logger.trace(strings[7], strings[6] + e.getMessage());
            } finally {
                // Runs on every exit path, so a transaction begun above is ended even when the
                // callback throws an unchecked exception; that exception still propagates
                // afterwards.
                if (session != null) {
                    Logger.trace(strings[7], strings[8] + Thread.currentThread().getName() + strings[11] + session.getId());
                    session.endTransaction();
                }

            }

            return result;
        }
    }

    /**
     * Returns the session's query cursor, or null if the check fails or the session throws;
     * callers must null-check the cursor and close it themselves.
     */
    protected static Cursor query(String table, String[] projection, String where, String[] whereArgs,
                                  String groupBy, String orderBy) {
        Cursor cursor = null;
        // The table name is appended to the prefix, so each table is checked under its own string.
        boolean orderValid = MessageOrder.check(strings[12] + table);
        if (orderValid) {
            try {
                cursor = DbSessionFactory.getInstance(IMCore.context).getSession().query(table, projection, where, whereArgs,
                        groupBy, orderBy);
            } catch (JMessageException e) {
            }
        }

        return cursor;
    }

    /**
     * Gives the session an already-completed Task.forResult(null) as its first argument. Rejection
     * or a JMessageException yields a completed Task holding false rather than a faulted one.
     */
    protected static Task<Boolean> updateAsync(final String table, final ContentValues values,
                                               final String whereClause, final String[] whereArgs) {
        Task<Boolean> taskResult;
        if (!MessageOrder.check(strings[14] + table)) {
            taskResult = Task.forResult(false);
        } else {
            try {
                taskResult = DbSessionFactory.getInstance(IMCore.context).getSession().updateAsync(Task.forResult(null), table, values,
                        whereClause, whereArgs);
            } catch (JMessageException e) {
                taskResult = Task.forResult(false);
            }
        }
        return taskResult;
    }

    /**
     * Synchronous form of updateAsync, but checked under strings[2] instead of strings[14]. false
     * covers rejection, a caught JMessageException and a false from the session, so callers cannot
     * tell these apart.
     */
    public static boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        boolean result = false;
        boolean orderValid = MessageOrder.check(strings[2] + table);
        if (orderValid) {
            try {
                result = DbSessionFactory.getInstance(IMCore.context).getSession().update(table, values, whereClause, whereArgs);
            } catch (JMessageException e) {
            }
        }

        return result;
    }

    /**
     * Checked under the same prefix as delete. Both failure paths give a completed Task of false.
     */
    protected static Task<Boolean> deleteAsync(String table, String where, String[] whereArgs) {
        Task<Boolean> taskResult;
        if (!MessageOrder.check(strings[1] + table)) {
            taskResult = Task.forResult(false);
        } else {
            try {
                taskResult = DbSessionFactory.getInstance(IMCore.context).getSession().deleteAsync(Task.forResult(null), table, where,
                        whereArgs);
            } catch (JMessageException e) {
                taskResult = Task.forResult(false);
            }
        }

        return taskResult;
    }

    protected static boolean delete(String table, String where, String[] whereArgs) {
        boolean result = false;
        boolean orderValid = MessageOrder.check(strings[1] + table);
        if (orderValid) {
            try {
                result = DbSessionFactory.getInstance(IMCore.context).getSession().delete(table, where, whereArgs);
            } catch (JMessageException e) {
            }
        }

        return result;
    }

    /**
     * Returns the session's insert result, or 0 when the check rejects or a JMessageException is
     * thrown, so 0 is the failure value callers see.
     */
    protected static long insert(String table, ContentValues values) {
        long autoKey = 0L;
        boolean orderValid = MessageOrder.check(strings[15] + table);
        if (orderValid) {
            try {
                autoKey = DbSessionFactory.getInstance(IMCore.context).getSession().insert(table, values);
            } catch (JMessageException e) {
            }
        }

        return autoKey;
    }

    /**
     * Uses the strings[0] prefix, unlike insert's strings[15]. Failures yield a completed Task
     * holding 0L.
     */
    protected static Task<Long> insertAsync(String table, final ContentValues values) {
        Task<Long> taskResult;
        if (!MessageOrder.check(strings[0] + table)) {
            taskResult = Task.forResult(0L);
        } else {
            try {
                taskResult = DbSessionFactory.getInstance(IMCore.context).getSession().insertAsync(Task.forResult(null), table, values);
            } catch (JMessageException e) {
                taskResult = Task.forResult(0L);
            }
        }

        return taskResult;
    }

    /**
     * Runs raw SQL with selection arguments. Unlike query, the check gets the same constant string
     * on every call, with no table or SQL appended.
     */
    protected static Cursor queryCursor(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        boolean orderValid = MessageOrder.check(strings[13]);
        if (orderValid) {
            try {
                cursor = DbSessionFactory.getInstance(IMCore.context).getSession().rawQuery(sql, selectionArgs);
            } catch (JMessageException e) {
            }
        }

        return cursor;
    }

    /**
     * Shares strings[13] with queryCursor. A rejected or failed call yields a completed Task whose
     * result is null, so continuations must null-check the cursor.
     */
    protected static Task<Cursor> queryAsync(String sql, String[] selectionArgs) {
        Task<Cursor> cursorFuture;
        if (!MessageOrder.check(strings[13])) {
            cursorFuture = Task.forResult(null);
        } else {
            try {
                cursorFuture = DbSessionFactory.getInstance(IMCore.context).getSession().rawQueryAsync(Task.forResult(null), sql,
                        selectionArgs);
            } catch (JMessageException e) {
                cursorFuture = Task.forResult(null);
            }
        }

        return cursorFuture;
    }

    /**
     * Returns nothing on every path, so callers get no sign of whether the statement ran.
     */
    protected static void execute(String sql) {
        boolean orderValid = MessageOrder.check(strings[3]);
        if (orderValid) {
            try {
                DbSessionFactory.getInstance(IMCore.context).getSession().execSQL(sql);
            } catch (JMessageException e) {
            }
        }

    }

    /**
     * Callback that runInTransaction runs with the session already inside a transaction. Throwing
     * JMessageException makes runInTransaction return null without marking the transaction
     * successful.
     */
    public static interface Transaction<T> {

        T execInTransaction(DbSession session) throws JMessageException;
    }

    static {
        // Runs once when the class is initialized, before any static helper can read the table.
        String[] data = new String[16];
        data[0] = decode("");
        data[1] = decode("");
        data[2] = decode("");
        data[3] = decode("");
        data[4] = decode("");
        data[5] = decode("");
        data[6] = decode("");
        data[7] = decode("");
        data[8] = decode("");
        data[9] = decode("");
        data[10] = decode("");
        data[11] = decode("");
        data[12] = decode("");
        data[13] = decode("");
        data[14] = decode("");
        data[15] = decode("");
        strings = data;
    }

    // XOR-decodes an obfuscated string
    private static String decode(String encodedString) {
        // Same in-place XOR scheme as the inner decoder but with its own five-key cycle. For
        // example, index 3 gives key 62, and index 9 gives 9 % 5 = 4 and key 29.
        char[] decodedChars = encodedString.toCharArray();
        int len = decodedChars.length;
        int i = 0;

        while (i < len) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 29;
                    break;
            }
            decodedChars[i] = (char) (key ^ decodedChars[i]);
            i++;
        }

        return new String(decodedChars).intern();
    }
}
