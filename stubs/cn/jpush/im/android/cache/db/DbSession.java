/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bolts.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The SDK's database: one SQLite file, its tables made by their owners' SQL. */
public class DbSession extends SQLiteOpenHelper {

    public static final Executor taskExecutor = Executors.newSingleThreadExecutor();
    public static final Executor continuationExecutor = Task.BACKGROUND_EXECUTOR;

    DbSession(Context context) {
        super(context, "jmessage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getId() {
        return getDatabaseName() + "@" + Thread.currentThread().getName();
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    public Cursor query(String table, String[] columns, String selection, String[] args, String groupBy, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, args, groupBy, null, orderBy);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public boolean update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args) > 0;
    }

    public boolean delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args) > 0;
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** after the given task, on the session's own thread */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> Task<T> after(Task before, final Callable<T> work) {
        return before.continueWithTask(new bolts.Continuation() {
            @Override
            public Object then(Task task) {
                return Task.call(work, taskExecutor);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Task<Boolean> updateAsync(Task before, final String table, final ContentValues values, final String where, final String[] args) {
        return after(before, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update(table, values, where, args);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Task<Boolean> deleteAsync(Task before, final String table, final String where, final String[] args) {
        return after(before, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delete(table, where, args);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Task<Long> insertAsync(Task before, final String table, final ContentValues values) {
        return after(before, new Callable<Long>() {
            @Override
            public Long call() {
                return insert(table, values);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public Task<Cursor> rawQueryAsync(Task before, final String sql, final String[] args) {
        return after(before, new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return rawQuery(sql, args);
            }
        });
    }
}
