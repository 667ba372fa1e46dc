/*
 * Keeps the stored list of chat conversations in a local database table and maps each row to and
 * from ConversationImpl or ChatRoomConversation objects. saveConversation is the central path: it
 * checks the conversation cache under a shared lock, builds a new object when none is cached,
 * creates per-conversation message tables for single and group chats, fills in the title and
 * avatar, and then inserts or updates the row, either synchronously or through a chained bolts
 * Task. Row lookups pair buildKeyColumns with buildWhereArgs, so single chats match on type,
 * target id and app key, while group and chatroom chats match on type and target id. Most reads
 * and writes first check a MessageOrder gate and return null, false or a false Task when it is
 * closed.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import bolts.Continuation;
import bolts.Task;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.entity.ChatRoomConversation;
import cn.jpush.im.android.entity.ConversationImpl;
import cn.jpush.im.android.entity.InternalMessage;
import cn.jpush.im.android.internal.InternalGroupInfo;
import cn.jpush.im.android.components.ConversationSync;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.MessageOrder;
import cn.jpush.im.android.components.SqlUtils;
import cn.jpush.im.android.cache.sql.ConversationKeyBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责会话表的读写，保存聊天会话列表
 */
public final class ConversationDb {

    /**
     * Holds every SQL fragment, table and column name, log tag and log text used below, always
     * read by index. The static block rewrites each entry in place once, when the class loads.
     */
    private static final String[] strings = new String[]{
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            ""
    };

    static {
        // every entry is stored XOR-encoded with a repeating five-value key
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode(strings[i]);
        }
    }

    /**
     * Static initializers run in textual order, so the array has already been rewritten by the
     * block above when TAG is assigned; moving this field above that block would give TAG the
     * unprocessed entry.
     */
    private final static String TAG = strings[2];
    /**
     * Shared monitor that makes saveConversation's cache lookup, object creation and table
     * creation one step, so two callers cannot both find a conversation missing and both build it.
     */
    private static final Object lock = new Object();

    /**
     * Each char is XORed with a key picked by its index mod 5; for example index 7 gives 7 % 5 = 2
     * and uses 58. XOR with the same key is its own inverse, so running the result through again
     * restores the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Appends strings[33] and the caller's selection to the base count query only when the
     * selection is non-empty; args are passed through unchanged. A null or empty cursor yields 0.
     */
    public static int queryCount(String selection, String[] args) {
        String sql = strings[32];
        return readCountFromCursor(DbUtil.queryCursor(!TextUtils.isEmpty(selection) ? sql + strings[33] + selection : sql, args));
    }

    /**
     * Creates the conversation if needed, using MessageOrder.nextOrder() as its last-message date
     * and the asynchronous insert-if-absent path, with no title given.
     */
    protected static ConversationImpl getConversation(ConversationType conversationType, String targetId, String targetAppKey) {
        return saveConversation(conversationType, targetId, targetAppKey, null, MessageOrder.nextOrder(), true);
    }

    /**
     * 保存会话信息
     *
     * @param conversationType 会话类型
     * @param id               会话目标id
     * @param targetAppKey     会话目标appkey
     * @param title            设置会话title
     * @param date             会话最后消息时间
     * @param create           为true时异步插入尚不存在的会话，否则同步更新或插入
     * @return ConversationImpl
     */
    protected static ConversationImpl saveConversation(ConversationType conversationType, String id, String targetAppKey,
                                                       String title, long date, boolean create) {
        // Stays null, and is returned as null, when the gate is closed, the type is null, the id
        // is empty, a group or chatroom id is not numeric, or the type is none of the three
        // handled kinds.
        ConversationImpl conversation = null;
        if (!MessageOrder.checkEnabled(strings[60], null)) {
            return null;
        }
        if (conversationType != null && !TextUtils.isEmpty(id)) {

            // Group and chatroom ids must parse as a long: "12345" passes, "abc" is logged and
            // rejected. fillConversationInfo later calls Long.parseLong on group ids, so this
            // check keeps that call from throwing.
            if (conversationType == ConversationType.group || conversationType == ConversationType.chatroom) {
                try {
                    Long.parseLong(id);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, strings[55], e);
                    return null;
                }
            }

            // A single chat with no app key falls back to this app's key, so the cache lookup, the
            // generated conversation id and the three-value where args all use the same key.
            if (ConversationType.single == conversationType && TextUtils.isEmpty(targetAppKey)) {
                targetAppKey = JCoreInterface.getAppKey();
            }

            synchronized (lock) {
                // Only a cache miss leads to building and persisting a conversation; a hit is
                // returned as it is, and title and date are then ignored.
                conversation = ConversationManager.getInstance().loadConversation(conversationType, id, targetAppKey);
                if (conversation == null) {
                    if (conversationType == ConversationType.single || conversationType == ConversationType.group) {
                        conversation = new ConversationImpl();
                        conversation.setConversationType(conversationType);
                        conversation.setTargetId(id);
                        conversation.setLastMsgDate(date);
                        conversation.setTargetAppKey(targetAppKey);

                        // Both derived names share one hash-based id with different prefixes, so
                        // the message table and its key stay tied to the same target id and app
                        // key pair.
                        String conversationId = generateConversationId(conversation.getTargetId(), conversation.getTargetAppKey());
                        conversation.setMsgTableName(strings[57] + conversationId);
                        conversation.setMsgTableKeyName(strings[34] + conversationId);
                        Logger.d(TAG, strings[50] + conversation.getMsgTableKeyName());
                        // The message table is created from strings[53], the table name and
                        // strings[51], and the key statement comes from ConversationKeyBuilder,
                        // both before the conversation row itself is written.
                        DbUtil.execute(strings[53] + conversation.getMsgTableName() + strings[51]);
                        DbUtil.execute(ConversationKeyBuilder.buildKey(conversation.getMsgTableKeyName()));
                    } else if (conversationType == ConversationType.chatroom) {
                        // Chatrooms get no message table, no key name and no app key here.
                        conversation = new ChatRoomConversation();
                        conversation.setConversationType(conversationType);
                        conversation.setTargetId(id);
                        conversation.setLastMsgDate(date);
                    }

                    // Title and avatar path must be set before toContentValues runs, otherwise the
                    // stored row would miss them.
                    fillConversationInfo(conversation, title);
                    if (create) {
                        ContentValues contentValues = toContentValues(conversation);
                        ConversationType type = conversation.getType();
                        String targetId = conversation.getTargetId();
                        String appKey = conversation.getTargetAppKey();
                        Task<Boolean> task;
                        // A closed gate resolves to false, so InsertIfAbsent writes nothing.
                        if (!MessageOrder.isEnabled(strings[58])) {
                            task = Task.forResult(false);
                        } else if (type != null && targetId != null) {
                            // Key columns and where args are built from the same type, so their
                            // count and order match: three for single, two for group and chatroom.
                            String key = buildKeyColumns(type);
                            String[] args = buildWhereArgs(type, targetId, appKey);
                            String conversationIdSql = strings[32];
                            if (!TextUtils.isEmpty(key)) {
                                conversationIdSql += strings[33] + key;
                            }
                            // The chain turns the cursor into a row count and then into true when
                            // the count is 0 or less, meaning no row exists yet and the insert
                            // should go ahead.
                            task = DbUtil.queryAsync(conversationIdSql, args).continueWith(new Continuation<Cursor, Integer>() {
                                @Override
                                public Integer then(Task<Cursor> task) throws Exception {
                                    return ConversationDb.readCountFromCursor(task.getResult());
                                }
                            }).continueWith(new Continuation<Integer, Boolean>() {
                                @Override
                                public Boolean then(Task<Integer> task) throws Exception {
                                    return task.getResult() <= 0;
                                }
                            });
                        } else {
                            Logger.w(TAG, strings[54] + type + strings[29] + targetId + strings[25] + appKey);
                            task = Task.forResult(false);
                        }
                        // onSuccess runs the insert only when the chained task finished without
                        // error. This happens after saveConversation has already returned the
                        // object and released the lock, so callers cannot rely on the row existing
                        // yet.
                        task.onSuccess(new InsertIfAbsent(contentValues, conversation));
                    } else {
                        ContentValues contentValues = toContentValues(conversation);
                        ConversationType type = conversation.getType();
                        String targetId = conversation.getTargetId();
                        String appKey = conversation.getTargetAppKey();
                        boolean isExistConversation = false;
                        // isExistConversation stays false when the gate is closed or the type or
                        // target id is null, so those cases fall through to a plain insert.
                        if (MessageOrder.isEnabled(strings[49])) {
                            if (type != null && targetId != null) {
                                String key = buildKeyColumns(type);
                                String[] args = buildWhereArgs(type, targetId, appKey);
                                isExistConversation = readCountFromCursor(DbUtil.queryCursor(TextUtils.isEmpty(key) ? strings[32] : strings[32] + strings[33] + key, args)) > 0;
                            } else {
                                Logger.w(TAG, strings[59] + type + strings[29] + targetId + strings[25] + appKey);
                            }
                        }

                        if (isExistConversation) {
                            // The update matches the row through strings[56] and the
                            // conversation's own id, not through the type, target id and app key
                            // key.
                            DbUtil.update(strings[5], contentValues, strings[56], new String[]{conversation.getId()});
                        } else {
                            DbUtil.insert(strings[5], contentValues);
                        }
                    }
                }
            }
        } else {
            // Reached when the type is null or the id is empty; the method then returns null.
            Logger.i(TAG, strings[52] + conversationType + strings[29] + id);
        }

        return conversation;
    }

    /**
     * Continuation that inserts the prepared row only when the preceding task resolved to true,
     * meaning the count query found no matching row.
     */
    private static final class InsertIfAbsent implements Continuation<Boolean, Void> {
        ContentValues contentValues;
        ConversationImpl conversation;

        InsertIfAbsent(ContentValues contentValues, ConversationImpl conversation) {
            this.contentValues = contentValues;
            this.conversation = conversation;
        }

        @Override
        public Void then(Task<Boolean> task) throws Exception {
            if (task.getResult()) {
                DbUtil.insert(strings[5], contentValues);
            }
            return null;
        }
    }

    /**
     * Any type other than group and chatroom, including single, matches on three columns; group
     * and chatroom drop the app key column. This column list must stay in step with
     * buildWhereArgs, because the values are bound by position.
     */
    private static String buildKeyColumns(ConversationType conversationType) {
        return ConversationType.group != conversationType && ConversationType.chatroom != conversationType ? SqlUtils.join(new String[]{strings[10], strings[9], strings[11]}) : SqlUtils.join(new String[]{strings[10], strings[9]});
    }

    /**
     * Hashes the concatenation of target id and app key and returns the absolute value in decimal.
     * For example, target id "a" with app key "b" hashes "ab" to 97 * 31 + 98 = 3105 and gives
     * "3105".
     */
    public static String generateConversationId(String targetid, String appkey) {
        Logger.d(TAG, strings[48] + targetid + strings[46] + appkey);
        Logger.d(TAG, strings[47] + Math.abs((targetid + appkey).hashCode()));
        return String.valueOf(Math.abs((targetid + appkey).hashCode()));
    }

    /**
     * Reads the strings[3] column of every row and keeps the last value, so a one-row count query
     * returns its count. A null or empty cursor gives 0, and any non-null cursor is always closed.
     */
    static int readCountFromCursor(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[3]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        Logger.d(TAG, strings[4] + count);
        return count;
    }

    /**
     * Reads only the strings[30] column, which toContentValues fills with the message table name,
     * so the list holds one stored message table name per row.
     */
    public static List<String> listAllIds() {
        Cursor cursor = DbUtil.query(strings[5], new String[]{strings[30]}, null, null, null, null);
        return cursorToIdList(cursor);
    }

    /**
     * Returns values in cursor order and an empty list, never null, when the cursor is null or has
     * no rows; the cursor is closed in both cases.
     */
    private static List<String> cursorToIdList(Cursor cursor) {
        List<String> list = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex(strings[30])));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Loads every row ordered by strings[28], appends the built conversations to the caller's list
     * and returns that same list; the cast to T is unchecked.
     */
    protected static <T extends Conversation> List<T> queryAll(List<T> list) {
        Cursor cursor = DbUtil.query(strings[5], null, null, null, strings[28], null);
        return fillList(cursor, list);
    }

    /**
     * Each row is built by cursorToConversation, so rows of any type are added to the list through
     * the same unchecked cast.
     */
    private static <T extends Conversation> List<T> fillList(Cursor cursor, List<T> list) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    list.add((T) cursorToConversation(cursor));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns null when the gate is closed, and logs and returns null when the type or id is null.
     * Otherwise it returns the first matching row in strings[28] order, or null when none matches.
     */
    protected static ConversationImpl queryConversation(ConversationType conversationType, String id, String targetAppKey) {
        ConversationImpl conversation = null;
        if (conversationType != null && id != null) {
            String key = buildKeyColumns(conversationType);
            String[] args = buildWhereArgs(conversationType, id, targetAppKey);
            if (!MessageOrder.isEnabled(strings[26])) {
                return null;
            }
            Cursor cursor = DbUtil.query(strings[5], null, key, args, strings[28], null);
            conversation = cursorToFirstConversation(cursor);
        } else {
            Logger.w(TAG, strings[27] + conversationType + strings[29] + id + strings[25] + targetAppKey);
        }

        return conversation;
    }

    /**
     * Only the first row is read, and the cursor is closed whether or not a row was found.
     */
    private static ConversationImpl cursorToFirstConversation(Cursor cursor) {
        ConversationImpl conversation = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    conversation = cursorToConversation(cursor);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return conversation;
    }

    /**
     * Builds a conversation from the cursor's current row without moving it. The type is chosen
     * from the stored type name via valueOf, which throws for a name that is not an enum constant.
     * Only chatrooms read a stored title; single and group chats pass null so fillConversationInfo
     * derives the title from the user and group caches.
     */
    private static ConversationImpl cursorToConversation(Cursor cursor) {
        ConversationImpl conversation = null;
        String title = null;
        if (cursor != null) {
            String targetId = cursor.getString(cursor.getColumnIndex(strings[9]));
            ConversationType type = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(strings[10])));
            if (type == ConversationType.single || type == ConversationType.group) {
                conversation = new ConversationImpl();
            } else if (type == ConversationType.chatroom) {
                conversation = new ChatRoomConversation();
                title = cursor.getString(cursor.getColumnIndex(strings[31]));
            }

            conversation.setId(cursor.getString(cursor.getColumnIndex(strings[42])));
            conversation.setTargetId(targetId);
            conversation.setConversationType(type);
            conversation.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(strings[36]))));
            conversation.setLatestText(cursor.getString(cursor.getColumnIndex(strings[37])));
            conversation.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[43])));
            conversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex(strings[15])));
            conversation.setMsgTableName(cursor.getString(cursor.getColumnIndex(strings[30])));
            conversation.setExtra(cursor.getString(cursor.getColumnIndex(strings[1])));
            String appkey = cursor.getString(cursor.getColumnIndex(strings[11]));
            // An empty stored app key on a single chat is replaced by this app's key in memory,
            // and when the gate is open it is also written back asynchronously. This lets later
            // three-column lookups find the row.
            if (TextUtils.isEmpty(appkey) && type == ConversationType.single) {
                conversation.setTargetAppKey(JCoreInterface.getAppKey());

                if (MessageOrder.isEnabled(strings[38])) {
                    if (targetId == null) {
                        Logger.w(TAG, strings[35]);
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(strings[11], JCoreInterface.getAppKey());
                        // The write-back matches only on type and target id, so it sets the app
                        // key on every single-chat row for that target.
                        DbUtil.updateAsync(strings[5], contentValues, SqlUtils.join(new String[]{strings[10], strings[9]}), new String[]{ConversationType.single.toString(), targetId});
                    }
                }
            } else {
                conversation.setTargetAppKey(appkey);
            }

            fillConversationInfo(conversation, title);
            // The key name is not stored in the row; it is rebuilt from the target id and app key
            // each time a row is loaded.
            String conversationId = generateConversationId(conversation.getTargetId(), conversation.getTargetAppKey());
            conversation.setMsgTableKeyName(strings[34] + conversationId);
            conversation.setReadBoundaryId(cursor.getLong(cursor.getColumnIndex(strings[39])));
            Logger.d(TAG, strings[41] + conversation.getMsgTableKeyName());
            Logger.d(TAG, strings[40] + conversation);
        }

        return conversation;
    }

    /**
     * Maps a conversation to column values. The avatar path is written only when the file exists,
     * and the latest text is stored only for text messages, with "" for any other content type.
     * The date comes from the latest message's creation time, or from the conversation's
     * last-message date when there is no latest message.
     */
    private static ContentValues toContentValues(ConversationImpl conversation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[42], conversation.getId());
        contentValues.put(strings[10], conversation.getType().toString());
        contentValues.put(strings[9], conversation.getTargetId());
        contentValues.put(strings[15], conversation.getUnReadMsgCnt());
        contentValues.put(strings[30], conversation.getMsgTableName());
        contentValues.put(strings[31], conversation.getTitle());
        contentValues.put(strings[11], conversation.getTargetAppKey());
        contentValues.put(strings[39], conversation.getReadBoundaryId());
        contentValues.put(strings[1], conversation.getExtra());
        File avatarFile = conversation.getAvatarFile();
        if (avatarFile != null && avatarFile.exists()) {
            contentValues.put(strings[0], avatarFile.getAbsolutePath());
        }
        InternalMessage lastMsg = (InternalMessage) conversation.getLatestMessage();
        if (lastMsg != null) {
            contentValues.put(strings[36], lastMsg.getContentType().toString());
            if (lastMsg.getContentType().compareTo(ContentType.text) == 0) {
                TextContent content = (TextContent) lastMsg.getContent();
                contentValues.put(strings[37], content.getText());
            } else {
                contentValues.put(strings[37], "");
            }
            contentValues.put(strings[43], lastMsg.getCreateTime());
        } else {
            contentValues.put(strings[36], ContentType.text.toString());
            contentValues.put(strings[37], "");
            contentValues.put(strings[43], conversation.getLastMsgDate());
        }

        return contentValues;
    }

    /**
     * Title precedence for single chats is explicit title, then note name, then nickname, then
     * target id; the user comes from UserInfoCache by target id and app key. Group chats use
     * explicit title, then group name, then the group's display name, then target id. Chatrooms
     * use explicit title, then target id.
     */
    private static void fillConversationInfo(ConversationImpl conversation, String title) {
        File avatarFile = null;
        ConversationType conversationType = conversation.getType();
        String id = conversation.getTargetId();
        String targetAppKey = conversation.getTargetAppKey();
        if (ConversationType.single == conversationType) {
            UserInfo user = UserInfoCache.getInstance().getUserByName(id, targetAppKey);
            if (null != user) {
                avatarFile = user.getAvatarFile();
                if (!TextUtils.isEmpty(title)) {
                    Logger.d(TAG, strings[17] + title);
                    conversation.setTitle(title);
                } else if (!TextUtils.isEmpty(user.getNotename())) {
                    Logger.d(TAG, strings[22] + user.getNotename());
                    conversation.setTitle(user.getNotename());
                } else if (!TextUtils.isEmpty(user.getNickname())) {
                    Logger.d(TAG, strings[23] + user.getNickname());
                    conversation.setTitle(user.getNickname());
                } else {
                    Logger.d(TAG, strings[19]);
                    conversation.setTitle(id);
                }
            } else if (!TextUtils.isEmpty(title)) {
                Logger.d(TAG, strings[17] + title);
                conversation.setTitle(title);
            } else {
                Logger.d(TAG, strings[16]);
                conversation.setTitle(id);
            }
        } else if (ConversationType.group == conversationType) {
            // Throws NumberFormatException for a non-numeric id; saveConversation rejects such
            // group ids before reaching this point.
            long gId = Long.parseLong(conversation.getTargetId());
            InternalGroupInfo groupInfo = GroupManager.getInstance().getGroupInfo(gId);
            if (null != groupInfo) {
                avatarFile = groupInfo.getAvatarFile();
            }

            if (!TextUtils.isEmpty(title)) {
                Logger.d(TAG, strings[17] + title);
                conversation.setTitle(title);
            } else if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                Logger.d(TAG, strings[18] + groupInfo.getGroupName());
                conversation.setTitle(groupInfo.getGroupName());
            } else if (groupInfo != null) {
                Logger.d(TAG, strings[20]);
                // Title is known to be empty at this point, so getDisplayName receives an empty or
                // null value.
                conversation.setTitle(groupInfo.getDisplayName(title));
            } else {
                Logger.d(TAG, strings[21]);
                conversation.setTitle(id);
            }
        } else if (ConversationType.chatroom == conversationType) {
            if (!TextUtils.isEmpty(title)) {
                Logger.d(TAG, strings[17] + title);
                conversation.setTitle(title);
            } else {
                conversation.setTitle(id);
            }
        }

        // Only group and single chats can set avatarFile, and the path is kept only when the file
        // is actually on disk.
        if (avatarFile != null && avatarFile.exists()) {
            Logger.d(TAG, strings[24] + avatarFile.getAbsolutePath());
            conversation.setAvatarPath(avatarFile.getAbsolutePath());
        }
    }

    /**
     * Asynchronous update of the row matched by type, target id and app key. It resolves to false,
     * without touching the database, when the gate is closed or id is null.
     */
    protected static Task<Boolean> updateConversation(ConversationType conversationType, String id, String targetAppKey, ContentValues contentValues) {
        Task<Boolean> task;
        if (!MessageOrder.isEnabled(strings[44])) {
            task = Task.forResult(false);
        } else if (id == null) {
            Logger.w(TAG, strings[45] + conversationType + strings[6] + id);
            task = Task.forResult(false);
        } else {
            task = DbUtil.updateAsync(strings[5], contentValues, buildKeyColumns(conversationType), buildWhereArgs(conversationType, id, targetAppKey));
        }

        return task;
    }

    /**
     * Synchronous variant of updateConversation: it returns the result of DbUtil.update, and false
     * when the gate is closed or id is null.
     */
    protected static boolean updateValues(ConversationType conversationType, String id, String targetAppKey, ContentValues contentValues) {
        boolean update = false;
        if (!MessageOrder.isEnabled(strings[13])) {
            return update;
        }

        if (id == null) {
            Logger.w(TAG, strings[12] + conversationType + strings[6] + id);
        } else {
            Logger.d(TAG, strings[14] + contentValues);
            update = DbUtil.update(strings[5], contentValues, buildKeyColumns(conversationType), buildWhereArgs(conversationType, id, targetAppKey));
        }

        return update;
    }

    /**
     * Text messages store their text and prompt messages their prompt text; any other type stores
     * "". A null message resets the type to text and the text to "", but leaves the stored date
     * column unchanged.
     */
    protected static Task<Boolean> updateLatestMessage(ConversationType conversationType, String id, String targetAppKey, Message lastConversationMsg) {
        ContentValues contentValues = new ContentValues();
        if (lastConversationMsg != null) {
            contentValues.put(strings[36], lastConversationMsg.getContentType().toString());
            String latestText = "";
            if (ContentType.text == lastConversationMsg.getContentType()) {
                latestText = ((TextContent) lastConversationMsg.getContent()).getText();
            } else if (ContentType.prompt == lastConversationMsg.getContentType()) {
                latestText = ((PromptContent) lastConversationMsg.getContent()).getPromptText();
            }
            contentValues.put(strings[37], latestText);
            contentValues.put(strings[43], lastConversationMsg.getCreateTime());
        } else {
            contentValues.put(strings[36], ContentType.text.toString());
            contentValues.put(strings[37], "");
        }

        return updateConversation(conversationType, id, targetAppKey, contentValues);
    }

    /**
     * Writes only the extra column, synchronously, through updateValues.
     */
    protected static boolean updateExtra(ConversationType conversationType, String id, String targetAppKey, String extra) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[1], extra);
        return updateValues(conversationType, id, targetAppKey, contentValues);
    }

    /**
     * Unlike the update methods, this query does not check the MessageOrder gate.
     */
    protected static int getUnreadCount(ConversationType conversationType, String targetId, String targetAppKey) {
        String[] columns = new String[]{strings[15]};
        Cursor cursor = DbUtil.query(strings[5], columns, buildKeyColumns(conversationType), buildWhereArgs(conversationType, targetId, targetAppKey), null, null);
        return readUnreadCount(cursor);
    }

    /**
     * Keeps the value of the last row read, gives 0 for a null or empty cursor, and always closes
     * a non-null cursor.
     */
    private static int readUnreadCount(Cursor c) {
        int num = 0;
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    num = c.getInt(c.getColumnIndex(strings[15]));
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }

        return num;
    }


    /**
     * Sets the unread column to 0 through the asynchronous update path.
     */
    protected static Task<Boolean> clearUnreadCount(ConversationType conversationType, String targetId, String targetAppKey) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[15], 0);
        return updateConversation(conversationType, targetId, targetAppKey, contentValues);
    }

    /**
     * Asynchronously stores a new avatar path for the matching row.
     */
    protected static Task<Boolean> updateAvatarPath(ConversationType conversationType, String id, String targetAppkey, String newPath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[0], newPath);
        return updateConversation(conversationType, id, targetAppkey, contentValues);
    }

    /**
     * Asynchronously stores a new title for the matching row.
     */
    protected static Task<Boolean> updateTitle(ConversationType conversationType, String id, String targetAppKey, String newTitle) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[31], newTitle);
        return updateConversation(conversationType, id, targetAppKey, contentValues);
    }

    /**
     * Deletes the matching row asynchronously; a null type or target id logs and resolves to
     * false. Only after a successful delete is the avatar file at path removed, when a path is
     * given, and the deletion passed to ConversationSync. The delete result is passed on as the
     * task's result.
     */
    static Task<Boolean> deleteConversation(final ConversationType conversationType, final String targetId, final String targetAppKey, final String path) {
        Task<Boolean> task;
        if (conversationType != null && targetId != null) {
            Task<Boolean> deleteTask = DbUtil.deleteAsync(strings[5], buildKeyColumns(conversationType), buildWhereArgs(conversationType, targetId, targetAppKey));
            task = deleteTask.continueWith(new Continuation<Boolean, Boolean>() {
                @Override
                public Boolean then(Task<Boolean> task) throws Exception {
                    if (task.getResult()) {
                        //会话删除成功，执行会话avatar删除
                        if (null != path) {
                            AvatarFileManager.deleteAvatar(path);
                        }

                        //同步会话删除
                        ConversationSync.sync(conversationType, targetId, targetAppKey);
                    }
                    return task.getResult();
                }
            });
        } else {
            Logger.w(TAG, strings[8] + conversationType + strings[6] + targetId + strings[7] + targetAppKey);
            task = Task.forResult(false);
        }

        return task;
    }

    /**
     * Values line up with buildKeyColumns: a single chat gives {type, id, appkey}, while a group
     * with id "123" gives {type, "123"}, where type is the enum's toString().
     */
    private static String[] buildWhereArgs(ConversationType conversationType, String id, String appkey) {
        return ConversationType.group != conversationType && ConversationType.chatroom != conversationType ? new String[]{conversationType.toString(), id, appkey} : new String[]{conversationType.toString(), id};
    }

}
