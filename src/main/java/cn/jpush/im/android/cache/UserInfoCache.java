/*
 * Keeps an in-memory map of user records keyed by numeric user ID in front of the UserTable
 * database table, shared through one lazily created instance. Reads look in the map first and, on
 * a miss, load from UserTable and store the result; getUsers does this for a whole batch with a
 * single loadUsers call. Most writes update the database first and then patch the cached record
 * only if one is already held, so a write never adds a record to the map; saveUsers and
 * updateContactInfo hand their database work to DbUtil.executeAsync instead. The static helpers
 * pass straight to UserTable without touching the map, and the ContentValues keys and DbUtil
 * arguments come from the static strings array.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.components.JsonUtil;
import cn.jpush.im.android.components.Logger;
import cn.jpush.im.android.components.UserChangeNotifier;
import cn.jpush.im.android.entity.UserInfoBean;
import cn.jpush.im.android.cache.db.DbSession;
import cn.jpush.im.android.helpers.cache.core.Cache;
import cn.jpush.im.android.helpers.cache.core.impl.MemoryCache;
import cn.jpush.im.android.tasks.JsonModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoCache {

    /**
     * Filled once by the static block at the end of the class; its entries serve as ContentValues
     * keys and DbUtil.update arguments. Class initialization finishes that block before any static
     * or instance method can read the array.
     */
    private static final String[] strings;
    /**
     * 按用户 ID 缓存的用户信息
     */
    private Cache<Long, UserInfoBean> cache = new MemoryCache<>();
    
    /**
     * Created on the first getInstance call; the map is an instance field, so callers share one
     * cache only by going through getInstance.
     */
    private static UserInfoCache instance = null;
    
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private UserInfoCache() {
    }
    
    /**
     * Plain database lookup on the caller's SQLiteDatabase handle; the in-memory map is neither
     * read nor filled.
     */
    public static long getIdFromDb(SQLiteDatabase sqLiteDatabase, String userName) {
        return UserTable.queryUserIdByName(sqLiteDatabase, userName);
    }
    
    /**
     * synchronized makes the null check and the creation one step, so two threads calling at once
     * cannot each build an instance and end up with separate caches.
     */
    public static synchronized UserInfoCache getInstance() {
        if (null == instance) {
            instance = new UserInfoCache();
            
        }
        return instance;
    }
    
    /**
     * This and the other static readers query UserTable on every call and never consult or fill
     * the in-memory map.
     */
    public static int getBlacklist(long uid) {
        return UserTable.getBlacklist(uid);
    }
    
    public static long getUserIdByName(String username, String appKey) {
        return UserTable.queryUserIdByNameAndAppKey(username, appKey);
    }
    
    public static List<UserInfo> getAllUsers() {
        return UserTable.getAllUsers();
    }
    
    /**
     * Keys by the record's own getUserID, replacing any earlier entry for that ID; returns false
     * only for null.
     */
    private boolean putToCache(UserInfoBean user) {
        boolean put = false;
        if(user != null) {
            cache.put(user.getUserID(), user);
            put = true;
        }
        return put;
    }
    
    public static int getNoDisturb(long userId) {
        return UserTable.getNoDisturb(userId);
    }
    
    public static int getFriendFlag(long userId) {
        return UserTable.getFriendFlag(userId);
    }
    
    public static String getNotename(long userId) {
        return UserTable.getNotename(userId);
    }
    
    public static String getNoteText(long uid) {
        return UserTable.getNoteText(uid);
    }
    
    public static String[] getUserNameAndAppKey(long userId) {
        return UserTable.getUserNameAndAppKey(userId);
    }
    
    /**
     * Skips entries whose key or value is null, so IDs that loading left unresolved are not stored
     * as null; the result is always true. Example: {5=bean, 9=null} caches only user 5.
     */
    private boolean putAllToCache(Map<Long, UserInfoBean> map) {
        for (Map.Entry<Long, UserInfoBean> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                cache.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }
    
    /**
     * Returns null on a miss; callers take null as the signal to load from UserTable.
     */
    private UserInfoBean getFromCache(long userId) {
        return cache.get(userId);
    }
    
    /**
     * Read-through: a miss falls back to UserTable.getUserById and caches a non-null result. A
     * user found in neither place yields null and nothing is cached, so the next call queries the
     * database again.
     */
    public final UserInfoBean getUser(long userId) {
        UserInfoBean bean = getFromCache(userId);
        if (bean == null) {
            bean = UserTable.getUserById(userId);
            if(bean != null) {
                putToCache(bean);
            }
        }
        return bean;
    }
    
    /**
     * Resolves the name and app key to an ID through UserChangeNotifier, then follows the same
     * read-through path as getUser.
     */
    public final UserInfoBean getUserByName(String username, String appKey) {
        long userId = UserChangeNotifier.getUserId(username, appKey);
        UserInfoBean bean = getFromCache(userId);
        if (bean == null) {
            bean = UserTable.getUserById(userId);
            if(bean != null) {
                putToCache(bean);
            }
        }
        return bean;
    }
    
    /**
     * Returns null for a null collection; otherwise the found users in the order of idList, with
     * unresolved IDs dropped. Duplicate IDs collapse to one entry because userMap is keyed by ID.
     * Example: ids [3, 7, 3] with 3 cached and 7 still null after loading give a list holding user
     * 3 once.
     */
    public final List<UserInfoBean> getUsers(Collection<Long> idList) {
        List<UserInfoBean> users;
        if(idList != null) {
        	// The LinkedHashMap keeps first-seen order from idList; uncachedUserMap collects the
        	// misses with null placeholders, which loadUsers is given to fill.
        	Map<Long, UserInfoBean> userMap = new LinkedHashMap<Long, UserInfoBean>();
			Map<Long, UserInfoBean> uncachedUserMap = new HashMap<Long, UserInfoBean>();
			for(long userId : idList) {
			    UserInfoBean userInfo = getFromCache(userId);
			    userMap.put(userId, userInfo);
				if(userInfo == null) {
					uncachedUserMap.put(userId, null);
				}
			}
            // One database call covers all misses, and none is made when every ID was cached.
            if(uncachedUserMap.size() > 0) {
    			UserTable.loadUsers(uncachedUserMap);
    			putAllToCache(uncachedUserMap);
    			// putAll overwrites the null placeholders in userMap without moving them, because
    			// a LinkedHashMap keeps insertion order when an existing key is put again.
    			userMap.putAll(uncachedUserMap);
            }
			users = new ArrayList<UserInfoBean>();
			users.addAll(userMap.values());
			// Drops every remaining null, that is, each ID that loading did not resolve.
			users.removeAll(Collections.singleton(null));
        } else {
            users = null;
        }
        return users;
    }
    
    /**
     * Writes every map entry to the row, then patches only those cached fields whose keys appear
     * in map. Keys outside the seven handled fields still reach the database but leave the cached
     * record as it was.
     */
    public final void updateUserInfo(long userId, Map<String, Object> map) {
        ContentValues contentvalues = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String field = entry.getKey();
        	// extras is stored as JSON text; every other value goes through String.valueOf, so
        	// gender, read back below as an Integer, is stored as its decimal text.
        	if(UserInfo.Field.extras.toString().equals(field)) {
        		contentvalues.put(field, JsonUtil.toJson(entry.getValue()));
        	}else {
        		contentvalues.put(field, String.valueOf(entry.getValue()));
        	}
        }

        // The row is written before the cache is touched, so if this call throws, the cached
        // record keeps its old values.
        UserTable.updateById(contentvalues, userId);
        
        UserInfoBean user = getFromCache(userId);
        if(user != null) {
            // Only the fields in the map change; the others keep their cached values.
            if(map.containsKey(UserInfo.Field.address.toString())) user.setAddress((String)map.get(UserInfo.Field.address.toString()));
            if(map.containsKey(UserInfo.Field.birthday.toString())) user.setBirthday((String)map.get(UserInfo.Field.birthday.toString()));
            if(map.containsKey(UserInfo.Field.gender.toString())) user.setGender(UserInfo.Gender.get((Integer)map.get(UserInfo.Field.gender.toString())));
            if(map.containsKey(UserInfo.Field.region.toString())) user.setRegion((String)map.get(UserInfo.Field.region.toString()));
            if(map.containsKey(UserInfo.Field.nickname.toString())) user.setNickname((String)map.get(UserInfo.Field.nickname.toString()));
            if(map.containsKey(UserInfo.Field.signature.toString())) user.setSignature((String)map.get(UserInfo.Field.signature.toString()));
            if(map.containsKey(UserInfo.Field.extras.toString())) user.setUserExtras((Map<String, String>)map.get(UserInfo.Field.extras.toString()));
        }
    }
    
    /**
     * Same shape as the setters below: one ContentValues entry, an update of the row by ID, then a
     * patch of the cached record if present. The boolean result is true on every normal return and
     * does not report whether a row matched.
     */
    public final boolean setIntAttribute(long userId, int value) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[10], value);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);
        if(user != null) {
            user.setIntAttribute(value);
        }
        return true;
    }
    
    /**
     * 设置用户性别
     * 
     * @param userId
     *            用户 ID
     * @param gender
     *            性别
     * @return 是否设置成功
     */
    public final boolean setGender(long userId, UserInfo.Gender gender) {
        ContentValues contentvalues = new ContentValues();
        // Gender is stored as the text of its enum ordinal, so reordering the UserInfo.Gender
        // constants would change the meaning of existing rows.
        contentvalues.put(strings[14], String.valueOf(gender.ordinal()));
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);
        if(user != null) {
            user.setGender(gender);
        }
        return true;
    }
    
    /**
     * 设置用户昵称
     * 
     * @param userId
     *            用户 ID
     * @param nickname
     *            昵称
     * @return 是否设置成功
     */
    public final boolean setNickname(long userId, String nickname) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[8], nickname);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);
        if(user != null) {
            user.setNickname(nickname);
        }
        return true;
    }
    
    public final boolean setBlacklist(long userId, boolean isBlocked) {
    	ContentValues contentvalues = new ContentValues();
		 // Flags are stored as 1 for true and 0 for false, in both the row and the cached record.
		 contentvalues.put(strings[5], !isBlocked ? 0 : 1);
		UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);
        if(user != null) {
            user.setBlacklist(!isBlocked ? 0 : 1);
        }
        return true;
    }
    
    /**
     * 保存用户信息
     * 
     * @param user
     *            用户信息
     * @return 是否保存成功
     */
    public final boolean saveUser(UserInfoBean user) {
        // Returns false only for null. The full record is saved to the table, while a cached copy
        // is merged through updateFrom with false in its three flag positions, the positions
        // saveUsers fills from isReceiveEvent, fallbackBlacklist and fallbackNoDisturb.
        boolean saved = false;
        if(user != null) {
        	UserTable.saveUser(user);
            UserInfoBean bean = getFromCache(user.getUserID());
            if(bean != null) {
                bean.updateFrom(user, false, false, false);
            }
            saved = true;
        }
        return saved;
    }
    
    /**
     * One batched UserTable.updateUsers call covers every ID; the loop then patches each cached
     * record with the same 0 or 1 value.
     */
    public final boolean setBlacklistForUsers(Collection<Long> idList, boolean isBlocked) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[5], !isBlocked ? 0 : 1);
		UserTable.updateUsers(idList, contentvalues);
		 for (Long userId : idList) {
			 UserInfoBean user = getFromCache(userId);
		        if(user != null) {
		            user.setBlacklist(!isBlocked ? 0 : 1);
		        }
		}
        return true;
    }
    
    /**
     * Queues the database write with DbUtil.executeAsync and patches cached records right away, so
     * the cache can show new values before the rows are written. fallbackFriendFlag goes only to
     * the transaction; updateFrom receives the other three flags. A null list returns false.
     */
    public final boolean saveUsers(List<UserInfoBean> userList,
			boolean isReceiveEvent, boolean fallbackBlacklist, boolean fallbackNoDisturb,
			boolean fallbackFriendFlag) {
		boolean saved;
		if (userList != null) {
			DbUtil.executeAsync(new UserTable.SaveUsersTransaction(userList,
					isReceiveEvent, fallbackBlacklist, fallbackNoDisturb, fallbackFriendFlag));
			// Only users already cached are updated; others are not added.
			for (UserInfoBean user : userList) {
				UserInfoBean bean = getFromCache(user.getUserID());
				if (bean != null)
					bean.updateFrom(user, isReceiveEvent, fallbackBlacklist, fallbackNoDisturb);
			}

			saved = true;
		} else {
			saved = false;
		}
		return saved;
	}

    /**
     * Marks each listed user as a friend and copies any memo name and other memo text onto the row
     * and the cached record, all inside one queued transaction. Returns false only for a null map;
     * true means the work was queued, not that it finished.
     */
    public final boolean updateContactInfo(final Map<Long, JsonModels.ContactInfoEntity> contactInfoMap) {
        if (contactInfoMap == null) {
            return false;
        }else {
        	// Built once outside the transaction and captured as final by it; it holds only the
        	// friend flag set to 1.
        	final ContentValues contentvalues = new ContentValues();
            contentvalues.put(strings[2], 1);
            DbUtil.executeAsync(new DbUtil.Transaction() {
                // This anonymous class's own strings array shadows the class-wide one, so every
                // strings[...] inside execInTransaction indexes these five entries, not the outer
                // keys.
                private final String[] strings;

                {
                    // 解码本事务使用的字符串常量
                    String[] encoded = { "", "", "", "", "" };
                    String[] decoded = new String[encoded.length];
                    // Same scheme as the class's static block, each character XORed with a key
                    // picked by its position modulo 5, but with a different set of keys.
                    for (int i = 0; i < encoded.length; i++) {
                        char[] chars = encoded[i].toCharArray();
                        for (int j = 0; j < chars.length; j++) {
                            int key;
                            switch (j % 5) {
                                case 0:
                                    key = 117;
                                    break;
                                case 1:
                                    key = 46;
                                    break;
                                case 2:
                                    key = 89;
                                    break;
                                case 3:
                                    key = 55;
                                    break;
                                default:
                                    key = 15;
                                    break;
                            }
                            chars[j] = (char) (key ^ chars[j]);
                        }
                        decoded[i] = new String(chars).intern();
                    }
                    strings = decoded;
                }

                @Override
                public final Object execInTransaction(DbSession dbSession)
                        throws JMessageException {

                    // Each entry yields one row update; an entry with a null entity still sets the
                    // friend flag on the row and the cached record.
                    for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : contactInfoMap.entrySet()) {
                        long userId = entry.getKey();
                        JsonModels.ContactInfoEntity entity = entry.getValue();
                        // Each contact's row gets its own copy, so no note carries over to the next.
                        ContentValues values = new ContentValues(contentvalues);
                        if (entity != null && entity.memo_name != null) {
                            values.put(strings[2], entity.memo_name);
                        }
                        if (entity != null && entity.memo_others != null) {
                            values.put(strings[1], entity.memo_others);
                        }
                        // Row first, then the cached record, matching the order of the synchronous
                        // setters.
                        UserTable.updateById(values, userId);
                        UserInfoBean user = getFromCache(userId);
                        if(user != null) {
                            user.setFriend(true);
                            if (entity != null && entity.memo_name != null) {
                                user.setNotename(entity.memo_name);
                            }
                            if (entity != null && entity.memo_others != null) {
                                user.setNoteText(entity.memo_others);
                            }
                        }
                        // Logs each user's ID together with the values written for that user.
                        Logger.log(strings[4], strings[3] + userId + strings[0] + values);
                    }
                    return null;
                }
            });
            // Returned as soon as the transaction is queued.
            return true;
        }
    }
    
    /**
     * Writes the key strings[3], which clearNotes and clearAllNotes reset to an empty string.
     */
    public final boolean setNotename(long userId, String notename) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[3], notename);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setNotename(notename);
        }
        return true;
    }
    
    public final boolean setNoDisturb(long userId, boolean noDisturb) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[6], !noDisturb ? 0 : 1);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);
        if(user != null) {
            user.setNoDisturb(!noDisturb ? 0: 1 );
        }
        return true;
    }
    
    /**
     * Per-ID form of clearAllNotes: one batched update clears the friend flag and both note keys,
     * then each cached record gets friend false and empty notes.
     */
    public final boolean clearNotes(Collection<Long> idList) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[2], 0);
		 contentvalues.put(strings[3], "");
		 contentvalues.put(strings[4], "");
        UserTable.updateUsers(idList, contentvalues);
        for (Long userId : idList) {
            UserInfoBean user = getFromCache(userId);

            if(user != null) {
                user.setFriend(false);
                user.setNotename("");
                user.setNoteText("");
            }
		}
        return true;
    }
    
    /**
     * Batched form of setNoDisturb: one updateUsers call for all IDs, then a patch of each cached
     * record.
     */
    public final boolean setNoDisturbForUsers(Collection<Long> idList, boolean noDisturb) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[6], !noDisturb ? 0 : 1);
        UserTable.updateUsers(idList, contentvalues);
        for (Long userId : idList) {
            UserInfoBean user = getFromCache(userId);
            if(user != null) {
                user.setNoDisturb(!noDisturb ? 0 : 1);
            }           
		}
        return true;
    }
    
    /**
     * Resets the blacklist flag through a direct DbUtil.update, with strings[0] and strings[9] as
     * its first and third arguments, instead of going through UserTable.
     */
    public final boolean clearAllBlacklist() {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[5], 0);
        DbUtil.update(strings[0], contentvalues, strings[9], null);
        // cache.values() covers only records currently held; users never read are reset in the
        // database alone and pick up the new value when they are next loaded.
        Collection<UserInfoBean> userList = cache.values();
        for (UserInfoBean user : userList) {
            if(null != user) {
                user.setBlacklist(0);
            }
        }
        return true;
    }
    
    public final boolean setNoteText(long userId, String noteText) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[4], noteText);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setNoteText(noteText);
        }
        return true;
    }
    
    public final boolean setFriend(long userId, boolean isFriend) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[2], !isFriend ? 0 : 1);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setFriend(isFriend);
        }
        return true;
    }
    
    /**
     * Same pattern as clearAllBlacklist for the no-disturb flag, with strings[16] as the third
     * DbUtil.update argument.
     */
    public final boolean clearAllNoDisturb() {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[6], 0);
        DbUtil.update(strings[0], contentvalues, strings[16], null);

        Collection<UserInfoBean> userList = cache.values();
        for (UserInfoBean user : userList){

            if(null != user) {

                user.setNoDisturb(0);
            }
        }
        return true;
    }
    
    public final boolean setSignature(long userId, String signature) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[15], signature);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setSignature(signature);
        }
        return true;
    }
    
    /**
     * Same pattern as clearNotes, applied through DbUtil.update with strings[1] as the third
     * argument and then to every cached record.
     */
    public final boolean clearAllNotes() {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[2], 0);
		 contentvalues.put(strings[3], "");
		 contentvalues.put(strings[4], "");
        DbUtil.update(strings[0], contentvalues, strings[1], null);
        Collection<UserInfoBean> userList = cache.values();

        for (UserInfoBean user : userList){

            if(null != user) {
                user.setFriend(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }
    
    public final boolean setBirthday(long userId, String birthday) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[7], birthday);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setBirthday(birthday);
        }
        return true;
    }
    
    /**
     * Empties only the in-memory map; rows stay, and the next read loads them again.
     */
    public final void clearAll() {
        cache.clear();
    }
    
    /**
     * Like setAddress, setThumbnail and setTag, writes one string column and patches only an
     * already cached record.
     */
    public final boolean setRegion(long userId, String region) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[17], region);
        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setRegion(region);
        return true;
    }


    public final boolean setAddress(long userId, String address) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[11], address);
        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setAddress(address);
        return true;
    }


    public final boolean setThumbnail(long userId, String thumbnail) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[13], thumbnail);

        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setThumbnail(thumbnail);

        return true;
    }

    public final boolean setTag(long userId, String tag) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[12], tag);
        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setTag(tag);
        return true;
    }
    
    static {
        // 解码本类使用的字符串常量
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Decodes each entry by XORing every character with one of five keys chosen by its
        // position modulo 5, then interns the result. Example: the character at index 7 uses 7 % 5
        // = 2, so it takes the third key.
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[j] = (char) (key ^ chars[j]);
            }
            // intern returns the canonical String instance, so equal decoded values share one
            // object.
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
	}
}
