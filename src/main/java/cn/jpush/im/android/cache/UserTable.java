/*
 * Keeps a SQLite table of user profiles for the IM client and turns its rows into UserInfoBean
 * objects and back. Reads go through DbUtil or a given SQLiteDatabase, and every helper that
 * iterates a Cursor closes it on every path. Writes run either synchronously (upsertUser, also
 * used per user by SaveUsersTransaction) or as bolts Tasks (saveUser, insertUser, updateUser,
 * updateById, updateUsers). After a successful write, onUserSaved pushes the saved values to
 * ConversationManager, IMCore and UserChangeNotifier. Many entry points first ask
 * MessageOrder.isEnabled and return false, 0 or null without touching the table when it says no.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.IMCore;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.entity.UserInfoBean;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.components.SqlUtils;
import cn.jpush.im.android.components.UserChangeNotifier;
import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.Collection;
import cn.jpush.im.android.cache.db.DbSession;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserTable {
    /**
     * Decoded table name, column names, SQL fragments and log texts, addressed by index throughout
     * the class; strings[6] is the table given to SQLiteDatabase.query in queryUserIdByName and
     * reused as the first argument of the DbUtil calls, and strings[17] is the tag handed to
     * Logger.
     */
    private static final String[] strings;

    /**
     * Reads columnName from the first row only and closes the cursor on every path; a null cursor,
     * an empty result or a failed move all give 0, so callers cannot tell a stored 0 from a
     * missing user.
     */
    private static int readIntColumn(Cursor cursor, String columnName) {
        if(cursor != null && cursor.getCount() > 0) {
            try {
                return cursor.moveToNext()?cursor.getInt(cursor.getColumnIndex(columnName)):0;
            } finally {
                cursor.close();
            }
        } else {
            if(cursor != null) {
                cursor.close();
            }

            return 0;
        }
    }

    /**
     * The selection is whereClause followed by the fixed suffix strings[21], so callers pass only
     * a column name (getBlacklist passes strings[0]) and one matching value in whereArgs.
     */
    private static int queryIntColumn(String whereClause, String[] whereArgs, String columnName) {
        Cursor cursor =
                DbUtil.query(strings[6],
                        new String[]{columnName}, whereClause +
                                strings[21],
                        whereArgs,
                        null,
                        null);
        return readIntColumn(cursor, columnName);
    }

    /**
     * Matches on user name alone through the caller's SQLiteDatabase instead of DbUtil, so it runs
     * synchronously on that connection. Returns 0 when MessageOrder.isEnabled(strings[7]) is
     * false, when the cursor is null or when no row matches; with several matches only the first
     * row is read.
     */
    static long queryUserIdByName(SQLiteDatabase db, String userName) {
        if(!MessageOrder.isEnabled(strings[7])) {
            return 0L;
        } else {
            long userId = 0L;
            Cursor cursor = db.query(strings[6],
                    new String[]{strings[0]},
                    SqlUtils.buildWhereClause(new String[]{strings[2]}), new String[]{userName}, null, null, null);
            if(cursor != null && cursor.getCount() > 0) {
                try {
                    if(cursor.moveToNext()) {
                        userId = cursor.getLong(cursor.getColumnIndex(strings[0]));
                    }

                    return userId;
                } finally {
                    cursor.close();
                }
            } else {
                if(cursor != null) {
                    cursor.close();
                }

                return userId;
            }
        }
    }

    /**
     * Same lookup as queryUserIdByName but matched on both name and app key and run through
     * DbUtil; readUserId closes the cursor and yields 0 for no match.
     */
    static long queryUserIdByNameAndAppKey(String userName, String appKey) {
        if(!MessageOrder.isEnabled(strings[8])) {
            return 0L;
        } else {
            Cursor cursor = DbUtil.query(strings[6],
                    new String[]{strings[0]},
                    SqlUtils.buildWhereClause(new String[]{strings[2], strings[3]}), new String[]{userName, appKey}, null, null);
            return readUserId(cursor);
        }
    }

    /**
     * Maps a bean onto column values. The thirteen profile fields are always written; the three
     * flags decide whether the blacklist value, the no-disturb value and the friend group (friend
     * flag, note name, note text) are included. A group left out keeps its stored values on
     * update, which is how saveUser's update path preserves them; inserts pass true for all three.
     */
    private static ContentValues buildUserValues(final UserInfoBean user, boolean fallbackBlacklist, boolean fallbackNoDisturb, boolean fallbackFriendFlag) {
        ContentValues cv = new ContentValues();
        cv.put(strings[0], user.getUserID());
        cv.put(strings[2], user.getUserName());
        cv.put(strings[18], user.getNickname());
        cv.put(strings[26], user.getSignature());
        cv.put(strings[23], user.getGenderString());
        cv.put(strings[29], user.getBirthday());
        cv.put(strings[27], user.getRegion());
        cv.put(strings[31], user.getAvatar());
        cv.put(strings[3], user.getAppKey());
        cv.put(strings[25], user.getStar());
        cv.put(strings[30], user.getAddress());
        cv.put(strings[33], user.getmTime());
        cv.put(strings[32], user.getTags());
        if(fallbackBlacklist) {
            cv.put(strings[10], user.getBlacklist());
        }

        if(fallbackNoDisturb) {
            cv.put(strings[1], user.getNoDisturb());
        }

        if(fallbackFriendFlag) {
            // Stored as 1 or 0; readUser treats only 1 as a friend.
            cv.put(strings[24], user.isFriend()?1:0);
            cv.put(strings[11], user.getNotename());
            cv.put(strings[9], user.getNoteText());
        }

        return cv;
    }

    /**
     * Updates asynchronously the row whose ID column equals userId. On success the bean is fetched
     * from UserInfoCache by ID and handed to onUserSaved with the same values; if the cache
     * returns null, onUserSaved does nothing and no notification goes out.
     */
    static Task<Boolean> updateById(final ContentValues cv, final long userId) {
        if(!MessageOrder.isEnabled(strings[5])) {
            return Task.forResult(false);
        } else {
            Task<Boolean> updateTask = DbUtil.updateAsync(strings[6],
                    cv, SqlUtils.buildWhereClause(new String[]{strings[0]}), new String[]{String.valueOf(userId)});
            return updateTask.continueWith(new Continuation<Boolean, Boolean>() {
                public Boolean then(Task<Boolean> task) throws Exception {
                    boolean success = task.getResult();
                    if(success) {
                        UserTable.onUserSaved(UserInfoCache.getInstance().getUser(userId), cv);
                    }

                    return success;
                }
            });
        }
    }

    /**
     * Upserts one user asynchronously, keyed on user name and app key. When
     * MessageOrder.isEnabled(strings[38]) is false the existence check is skipped and the user is
     * treated as new, so an insert is tried. A null user is logged and yields false.
     */
    public static Task<Boolean> saveUser(UserInfoBean user) {
        if(user == null) {
            Logger.warn(strings[17], strings[40]);
            return Task.forResult(false);
        } else {
            // Sets the Gender enum from the gender string before any values are built from the
            // bean.
            applyGender(user);
            final UserInfoBean userInfo = user;
            final String userName = user.getUserName();
            final String appKey = user.getAppKey();
            // existsRow closes the cursor and reports whether the integer column strings[4] of the
            // last row read is above 0.
            Task<Boolean> existsTask = !MessageOrder.isEnabled(strings[38])? Task.forResult(false): DbUtil.queryAsync(strings[39] + SqlUtils.buildWhereClause(new String[]{strings[2], strings[3]}), new String[]{userName, appKey}).continueWith(new Continuation<Cursor, Boolean>() {
                public Boolean then(Task<Cursor> task) throws Exception {
                    return UserTable.existsRow(task.getResult());
                }
            });
            // An existing row is updated, otherwise the user is inserted.
            return existsTask.continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
                public Task<Boolean> then(Task<Boolean> task) throws Exception {
                    boolean exists = task.getResult();
                    if(exists) {
                        // isReceiveEvent is true and all three flags are false, so blacklist,
                        // no-disturb and friend columns keep their stored values while onUserSaved
                        // still runs on success.
                        return UserTable.updateUser(userInfo, true, false, false, false);
                    }
                    // Inserts write every column; a row ID of 0 or below turns into false.
                    return UserTable.insertUser(userInfo).continueWith(new Continuation<Long, Boolean>() {
                        public Boolean then(Task<Long> insertTask) throws Exception {
                            return insertTask.getResult() > 0L;
                        }
                    });
                }
            });
        }
    }

    /**
     * Applies one set of values to every row whose ID is in userIds, using an IN clause from
     * SqlUtils.buildInClause with no arguments. A disabled gate or a null or empty collection
     * yields false without a query. On success each ID is looked up in UserInfoCache and notified
     * on its own, so three IDs give three onUserSaved calls with the same values; IDs the cache
     * lacks are dropped by onUserSaved's null check.
     */
    static Task<Boolean> updateUsers(final Collection<Long> userIds, final ContentValues cv) {
        if(MessageOrder.isEnabled(strings[5])) {
            if(userIds != null) {
                if(userIds.isEmpty()) {
                    return Task.forResult(false);
                } else {
                    String inClause = SqlUtils.buildInClause(strings[0], userIds);
                    Task<Boolean> updateTask = DbUtil.updateAsync(strings[6],
                            cv, inClause, null);
                    return updateTask.continueWith(new Continuation<Boolean, Boolean>() {
                        public Boolean then(Task<Boolean> task) throws Exception {
                            if(task.getResult()) {
                                for (Long userId : userIds) {
                                    UserTable.onUserSaved(UserInfoCache.getInstance().getUser(userId), cv);
                                }
                            }

                            return task.getResult();
                        }
                    });
                }
            } else {
                return Task.forResult(false);
            }
        } else {
            return Task.forResult(false);
        }
    }

    /**
     * Reads by ID; with the gate strings[38] off it returns null without querying, and
     * readFirstUser also gives null when nothing matches.
     */
    protected static UserInfoBean getUserById(long userId) {
        String whereClause = SqlUtils.buildWhereClause(new String[]{strings[0]});
        String[] whereArgs = new String[]{String.valueOf(userId)};
        return MessageOrder.isEnabled(strings[38])?readFirstUser(DbUtil.query(strings[6],
                null, whereClause, whereArgs, null, null)):null;
    }

    /**
     * Returns null when the gate is off, otherwise a list that is empty when no row matches the
     * selection strings[19].
     */
    static List<UserInfo> getAllUsers() {
        return MessageOrder.isEnabled(strings[20])?readUserList(DbUtil.query(strings[6],
                null, strings[19], null, null, null)):null;
    }

    /**
     * Propagates a saved row to the rest of the client. The conversation note name is chosen in
     * order: a non-empty note name in cv wins; else a non-empty nickname in cv is used only if the
     * stored note name is blank; else a note name key present but empty falls back to the stored
     * nickname. Example: cv holds a nickname and no note name, the stored note name is blank, so
     * the conversation note name becomes that nickname. A null user does nothing.
     */
    private static void onUserSaved(UserInfoBean user, ContentValues cv) {
        if(user != null) {
            String userName = user.getUserName();
            String appKey = user.getAppKey();
            long userId = user.getUserID();
            boolean update = false;
            String newNotename = null;
            // getAsString returns null for a missing key, so null here means the column was not
            // part of this write.
            String nickname = cv.getAsString(strings[18]);
            String notename = cv.getAsString(strings[11]);
            if(!TextUtils.isEmpty(notename)) {
                Logger.debug(strings[17], strings[14]);
                newNotename = notename;
                update = true;
            } else if(!TextUtils.isEmpty(nickname)) {
                // Reads the note name now in the table, after the write, so a nickname change
                // never overrides a note name set earlier.
                String cached = queryStringColumn(strings[0],
                        new String[]{String.valueOf(userId)}, strings[11]);
                if(TextUtils.isEmpty(cached)) {
                    Logger.debug(strings[17], strings[15]);
                    newNotename = nickname;
                    update = true;
                }
            } else if(notename != null) {
                String cachedNickname = queryStringColumn(strings[0],
                        new String[]{String.valueOf(userId)}, strings[18]);
                if(!TextUtils.isEmpty(cachedNickname)) {
                    Logger.debug(strings[17], strings[16]);
                    newNotename = cachedNickname;
                    update = true;
                }
            }

            if(update) {
                Logger.debug(strings[17], strings[12] + newNotename);
                ConversationManager.getInstance().setNotename(ConversationType.single,
                        userName, appKey, newNotename);
            }

            // Only an avatar file on the bean is forwarded, as its absolute path; the avatar
            // column value in cv is not used here.
            if(user.getAvatarFile() != null) {
                Logger.debug(strings[17], strings[13] + user.getAvatarFile());
                ConversationManager.getInstance().setExtraInfo(ConversationType.single,
                        userName, appKey, user.getAvatarFile().getAbsolutePath());
            }

            // Runs on every save, whatever the note name branch decided, passing the full values
            // to the single conversation for this name and app key.
            ConversationManager.getInstance().updateTargetInfo(userName, appKey, cv);
            // Only writes that carried the no-disturb column refresh the client-wide no-disturb
            // state; saveUser's update path leaves that column out and so skips this.
            if(cv.containsKey(strings[1])) {
                IMCore.refreshNoDisturb();
            }

            // Listeners are told last, after conversations already hold the new values.
            UserChangeNotifier.notifyUserChanged(userName, appKey, userId);
        }

    }

    /**
     * Reads every row and puts it under its user ID, replacing any bean already stored for that
     * ID; the cursor is closed on every path.
     */
    private static void readUsersInto(Cursor cursor, Map<Long, UserInfoBean> map) {
        if(cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    UserInfoBean user = readUser(cursor);
                    map.put(user.getUserID(), user);
                }
            } finally {
                cursor.close();
            }
        } else if(cursor != null) {
            cursor.close();
        }
    }

    /**
     * Fills the caller's map in place: its keys form an IN clause and each matching row replaces
     * the value under its ID, while keys with no row keep their old value. When buildInClause
     * returns an empty string, no query runs and both a debug and an error line are logged.
     */
    static void loadUsers(Map<Long, UserInfoBean> userInfoMap) {
        if(MessageOrder.isEnabled(strings[34])) {
            Set<Long> userIds = userInfoMap.keySet();
            String inClause = SqlUtils.buildInClause(strings[0], userIds);
            String sql = null;
            if(TextUtils.isEmpty(inClause)) {
                Logger.debug(strings[17], strings[37]);
            } else {
                sql = strings[36] + inClause;
            }

            if(sql == null) {
                Logger.error(strings[17], strings[35]);
            } else {
                Cursor cursor = DbUtil.queryCursor(sql, null);
                readUsersInto(cursor, userInfoMap);
            }
        }

    }

    /**
     * Reads the integer column strings[4] from each row, keeps the last value and reports whether
     * it is above 0; a null or empty cursor gives false.
     */
    private static boolean existsRow(Cursor cursor) {
        int result = 0;
        if(cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex(strings[4]));
                }
            } finally {
                cursor.close();
            }
        } else if(cursor != null) {
            cursor.close();
        }

        return result > 0;
    }

    /**
     * Synchronous upsert keyed on user name and app key. Existing rows are updated with the
     * caller's three flags and notified only when isReceiveEvent is true; new rows are inserted
     * with every column and always notified on success. With the gate strings[38] off, the
     * existence check is skipped and an insert is tried.
     */
    static boolean upsertUser(UserInfoBean user, boolean isReceiveEvent, boolean fallbackBlacklist, boolean fallbackNoDisturb, boolean fallbackFriendFlag) {
        if(user == null) {
            Logger.warn(strings[17], strings[41]);
            return false;
        } else {
            applyGender(user);
            String userName = user.getUserName();
            String appKey = user.getAppKey();
            boolean existsRow = MessageOrder.isEnabled(strings[38])?existsRow(DbUtil.queryCursor(strings[39] + SqlUtils.buildWhereClause(new String[]{strings[2], strings[3]}),
                    new String[]{userName, appKey})):false;
            if(existsRow) {
                if(MessageOrder.isEnabled(strings[5]) && user != null) {
                    ContentValues cv = buildUserValues(user, fallbackBlacklist, fallbackNoDisturb, fallbackFriendFlag);
                    boolean updated = DbUtil.update(strings[6],
                            cv, SqlUtils.buildWhereClause(new String[]{strings[2], strings[3]}),
                            new String[]{user.getUserName(), user.getAppKey()});
                    if(updated && isReceiveEvent) {
                        onUserSaved(user, cv);
                    }

                    return updated;
                } else {
                    return false;
                }
            } else {
                // Inserts ignore the fallback flags, so a new row always gets the blacklist,
                // no-disturb and friend columns from the bean.
                ContentValues cv = buildUserValues(user, true, true, true);
                long rowId = DbUtil.insert(strings[6],
                        cv);
                if(rowId > 0L) {
                    onUserSaved(user, cv);
                }

                return rowId > 0L;
            }
        }
    }

    /**
     * Asynchronous insert with every column; onUserSaved runs only for a row ID above 0, and the
     * insert task itself is returned so callers still receive the row ID.
     */
    protected static Task<Long> insertUser(final UserInfoBean user) {
        final ContentValues cv = buildUserValues(user, true, true, true);
        Task<Long> insertTask = DbUtil.insertAsync(strings[6],
                cv);
        return insertTask.continueWithTask(new Continuation<Long, Task<Long>>() {
            public Task<Long> then(Task<Long> task) throws Exception {
                if(task.getResult() > 0L) {
                    UserTable.onUserSaved(user, cv);
                }

                return task;
            }
        });
    }

    /**
     * Asynchronous update matched on user name and app key, not on ID. The flags choose which
     * optional columns are written, and onUserSaved runs only when the update succeeded and
     * isReceiveEvent is true. A null user or a disabled gate yields false.
     */
    protected static Task<Boolean> updateUser(final UserInfoBean user, final boolean isReceiveEvent, boolean fallbackBlacklist, boolean fallbackNoDisturb, boolean fallbackFriendFlag) {
        if(MessageOrder.isEnabled(strings[5]) && user != null) {
            final ContentValues cv = buildUserValues(user, fallbackBlacklist, fallbackNoDisturb, fallbackFriendFlag);
            Task<Boolean> updateTask = DbUtil.updateAsync(strings[6],
                    cv, SqlUtils.buildWhereClause(new String[]{strings[2], strings[3]}),
                    new String[]{user.getUserName(), user.getAppKey()});
            return updateTask.continueWith(new Continuation<Boolean, Boolean>() {
                public Boolean then(Task<Boolean> task) throws Exception {
                    boolean updated = task.getResult();
                    if(updated && isReceiveEvent) {
                        UserTable.onUserSaved(user, cv);
                    }

                    return updated;
                }
            });
        } else {
            return Task.forResult(false);
        }
    }

    /**
     * Builds a bean from the cursor's current row without moving or closing the cursor, so callers
     * position and close it. Gender is stored as the gender string and then mapped by applyGender.
     * A null cursor gives null.
     */
    private static UserInfoBean readUser(Cursor cursor) {
        if(cursor == null) {
            return null;
        } else {
            UserInfoBean user = new UserInfoBean();
            user.setUserID(cursor.getLong(cursor.getColumnIndex(strings[0])));
            user.setUserName(cursor.getString(cursor.getColumnIndex(strings[2])));
            user.setNickname(cursor.getString(cursor.getColumnIndex(strings[18])));
            user.setNotename(cursor.getString(cursor.getColumnIndex(strings[11])));
            user.setNoteText(cursor.getString(cursor.getColumnIndex(strings[9])));
            user.setSignature(cursor.getString(cursor.getColumnIndex(strings[26])));
            user.setBirthday(cursor.getString(cursor.getColumnIndex(strings[29])));
            user.setRegion(cursor.getString(cursor.getColumnIndex(strings[27])));
            user.setAddress(cursor.getString(cursor.getColumnIndex(strings[30])));
            user.setStar(cursor.getInt(cursor.getColumnIndex(strings[25])));
            user.setBlacklist(cursor.getInt(cursor.getColumnIndex(strings[10])));
            user.setNoDisturb(cursor.getInt(cursor.getColumnIndex(strings[1])));
            String gender = cursor.getString(cursor.getColumnIndex(strings[23]));
            // Only a stored 1 means friend; any other value, 0 included, gives false.
            user.setFriend(cursor.getInt(cursor.getColumnIndex(strings[24])) == 1);
            user.setTags(cursor.getString(cursor.getColumnIndex(strings[32])));
            user.setGenderString(gender);
            applyGender(user);
            user.setAvatar(cursor.getString(cursor.getColumnIndex(strings[31])));
            user.setmTime(cursor.getInt(cursor.getColumnIndex(strings[33])));
            String appKey = cursor.getString(cursor.getColumnIndex(strings[3]));
            if(!TextUtils.isEmpty(appKey)) {
                user.setAppKey(appKey);
            } else {
                // Rows stored without an app key get the current one, in memory and in the table.
                user.setAppKey(JCoreInterface.getAppKey());
                // The table write is started asynchronously and not awaited, and it targets every
                // row with this user name whatever its app key; a null name is only logged and the
                // table is left as it is.
                String userName = user.getUserName();
                if(MessageOrder.isEnabled(strings[28])) {
                    if(userName == null) {
                        Logger.info(strings[17], strings[22]);
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put(strings[3], JCoreInterface.getAppKey());
                        DbUtil.updateAsync(strings[6], cv, SqlUtils.buildWhereClause(new String[]{strings[2]}), new String[]{userName});
                    }
                }
            }

            return user;
        }
    }

    /**
     * Returns the first row's value of columnName, or an empty string when the cursor is null,
     * empty or cannot move; the cursor is closed on every path.
     */
    private static String readStringColumn(Cursor cursor, String columnName) {
        if(cursor != null && cursor.getCount() > 0) {
            try {
                return cursor.moveToNext()?cursor.getString(cursor.getColumnIndex(columnName)):"";
            } finally {
                cursor.close();
            }
        } else {
            if(cursor != null) {
                cursor.close();
            }

            return "";
        }
    }

    /**
     * Builds the selection like queryIntColumn: whereClause plus strings[21], with one argument.
     */
    private static String queryStringColumn(String whereClause, String[] whereArgs, String columnName) {
        Cursor cursor = DbUtil.query(strings[6],
                new String[]{columnName}, whereClause +
                        strings[21],
                whereArgs,
                null,
                null);
        return readStringColumn(cursor, columnName);
    }

    /**
     * Sets the Gender enum from the bean's gender string; a string matching none of the branches
     * leaves the gender unchanged. The string must not be null, since equals is called on it.
     */
    private static void applyGender(UserInfoBean user) {
        String genderCn = user.getGenderString();
        if(genderCn.equals("")) {
            user.setGender(UserInfo.Gender.unknown);
        } else if(genderCn.equals("")) {
            user.setGender(UserInfo.Gender.male);
        } else if(genderCn.equals("")) {
            user.setGender(UserInfo.Gender.female);
        }

    }

    /**
     * Returns null when the gate strings[42] is off; otherwise a two-element array of user name
     * and app key whose entries stay null when no row has this ID.
     */
    static String[] getUserNameAndAppKey(long userId) {
        return !MessageOrder.isEnabled(strings[42])?null:readUserNameAndAppKey(DbUtil.query(strings[6],
                new String[]{strings[2], strings[3]},
                SqlUtils.buildWhereClause(new String[]{strings[0]}), new String[]{String.valueOf(userId)}, null, null));
    }

    /**
     * Gives 0 both for a stored 0 and for an unknown ID, since readIntColumn returns 0 when no row
     * is found.
     */
    static int getBlacklist(long userId) {
        return queryIntColumn(strings[0], new String[]{String.valueOf(userId)}, strings[10]);
    }

    /**
     * Reads every row and keeps only the bean built from the last one; for a lookup by ID that is
     * the single matching row. A null or empty cursor gives null, and the cursor is closed either
     * way.
     */
    private static UserInfoBean readFirstUser(Cursor cursor) {
        if(cursor != null && cursor.getCount() > 0) {
            UserInfoBean user = null;

            try {
                while(cursor.moveToNext()) {
                    user = readUser(cursor);
                }

                return user;
            } finally {
                cursor.close();
            }
        } else {
            if(cursor != null) {
                cursor.close();
            }

            return null;
        }
    }

    /**
     * Same lookup as getBlacklist, for the no-disturb column that onUserSaved watches.
     */
    static int getNoDisturb(long userId) {
        return queryIntColumn(strings[0], new String[]{String.valueOf(userId)}, strings[1]);
    }

    /**
     * Returns the friend flag as stored, which buildUserValues writes as 1 or 0.
     */
    static int getFriendFlag(long userId) {
        return queryIntColumn(strings[0], new String[]{String.valueOf(userId)}, strings[24]);
    }

    /**
     * Always returns a two-element array, never null; both entries stay null when the cursor is
     * null, empty or cannot move.
     */
    private static String[] readUserNameAndAppKey(Cursor cursor) {
        String[] userNameAndAppKey = new String[2];
        if(cursor != null && cursor.getCount() > 0) {
            try {
                if(cursor.moveToNext()) {
                    userNameAndAppKey[0] = cursor.getString(cursor.getColumnIndex(strings[2]));
                    userNameAndAppKey[1] = cursor.getString(cursor.getColumnIndex(strings[3]));
                }
            } finally {
                cursor.close();
            }

            return userNameAndAppKey;
        } else {
            if(cursor != null) {
                cursor.close();
            }

            return userNameAndAppKey;
        }
    }

    /**
     * First row's ID, or 0 for a null, empty or unmovable cursor, so a missing user reads as ID 0.
     */
    private static long readUserId(Cursor cursor) {
        long userId = 0L;
        if(cursor != null && cursor.getCount() > 0) {
            try {
                if(cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(strings[0]));
                }
            } finally {
                cursor.close();
            }

            return userId;
        } else {
            if(cursor != null) {
                cursor.close();
            }

            return userId;
        }
    }

    /**
     * Empty string when no row matches, so a missing user and a blank note name look the same to
     * callers.
     */
    static String getNotename(long userId) {
        return queryStringColumn(strings[0], new String[]{String.valueOf(userId)}, strings[11]);
    }

    static String getNoteText(long userId) {
        return queryStringColumn(strings[0], new String[]{String.valueOf(userId)}, strings[9]);
    }

    /**
     * Never returns null: a null or empty cursor gives an empty list. Each row goes through
     * readUser, which may also backfill a missing app key in the table.
     */
    private static List<UserInfo> readUserList(Cursor cursor) {
        List<UserInfo> userList = new ArrayList<>();
        if(cursor != null && cursor.getCount() > 0) {
            try {
                while(cursor.moveToNext()) {
                    UserInfoBean user = readUser(cursor);
                    userList.add(user);
                }
            } finally {
                cursor.close();
            }

            return userList;
        } else {
            if(cursor != null) {
                cursor.close();
            }

            return userList;
        }
    }

    static {
        // Every entry is decoded in place with a five-value rotating XOR key.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            // Each entry is decoded in a fresh char array, and its result is stored in decoded
            // rather than back into the encoded array.
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length) {
                int key;
                // pos % 5 chooses the key, so positions 0 and 5 share one; pos restarts at 0 for
                // each entry, so every string starts with the same key.
                switch (pos % 5) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
                pos++;
            }
            // Decoded values are interned, so equal entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        // The field is assigned only after every entry has been decoded.
        strings = decoded;
    }

    /** Saves a batch of users, each as upsertUser does, in one transaction. */
    static final class SaveUsersTransaction implements DbUtil.Transaction<Boolean> {
        /**
         * Held as given, not copied; it must not be null, since execInTransaction iterates it.
         */
        private final List<UserInfoBean> users;
        /**
         * Passed unchanged to each upsertUser call, where it gates notifications only for rows
         * that already exist.
         */
        private final boolean isReceiveEvent;
        private final boolean fallbackBlacklist;
        private final boolean fallbackNoDisturb;
        private final boolean fallbackFriendFlag;

        SaveUsersTransaction(List<UserInfoBean> users, boolean isReceiveEvent, boolean fallbackBlacklist,
                             boolean fallbackNoDisturb, boolean fallbackFriendFlag) {
            this.users = users;
            this.isReceiveEvent = isReceiveEvent;
            this.fallbackBlacklist = fallbackBlacklist;
            this.fallbackNoDisturb = fallbackNoDisturb;
            this.fallbackFriendFlag = fallbackFriendFlag;
        }

        /**
         * &= always evaluates the call, so one failed user does not stop the rest; the result is
         * true only if every upsert succeeded, and true for an empty list.
         */
        @Override
        public Boolean execInTransaction(DbSession session) {
            boolean all = true;
            for (UserInfoBean user : users) {
                all &= upsertUser(user, isReceiveEvent, fallbackBlacklist, fallbackNoDisturb, fallbackFriendFlag);
            }
            return all;
        }
    }
}
