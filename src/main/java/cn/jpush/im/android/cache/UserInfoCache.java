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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoCache {

    private static final String[] strings;
    /**
     * 按用户 ID 缓存的用户信息
     */
    private Cache<Long, UserInfoBean> cache = new MemoryCache<>();
    
    private static UserInfoCache instance = null;
    
    private UserInfoCache() {
    }
    
    public static long getIdFromDb(SQLiteDatabase sqLiteDatabase, String userName) {
    	long longValue;
        longValue = UserTable.queryUserIdByName(sqLiteDatabase, userName);
        return longValue;
    }
    
    public static synchronized UserInfoCache getInstance() {
        if (null == instance) {
            instance = new UserInfoCache();
            
        }
        return instance;
    }
    
    public static int getStatusFlag(long uid) {
    	int intValue;
        intValue = UserTable.getBlacklist(uid);
        return intValue;
    }
    
    public static long getUserIdByName(String username, String appKey) {
    	long longValue;
        longValue = UserTable.queryUserIdByNameAndAppKey(username, appKey);
        return longValue;
    }
    
    public static List<UserInfo> getAllUsers() {
    	List<UserInfo> list;
        list = UserTable.getAllUsers();
        return list;
    }
    
    private boolean putToCache(UserInfoBean user) {
    	boolean flag1 = false;
        boolean flag = false;
        if(user != null) {
            cache.put(Long.valueOf(user.getUserID()), user);
            flag = true;
        }
        flag1 = flag;
        return flag1;
    }
    
    public static int getUserType(long userId) {
    	int intValue;
        intValue = UserTable.getNoDisturb(userId);
        return intValue;
    }
    
    public static int getFlagById(long userId) {
    	int intValue;
        intValue = UserTable.getFriendFlag(userId);
        return intValue;
    }
    
    public static String getNameById(long userId) {
        String s;
        s = UserTable.getNotename(userId);
        return s;
    }
    
    public static String getAppKeyById(long uid) {
    	String s;
        s = UserTable.getNoteText(uid);
        return s;
    }
    
    public static String[] getTagsById(long userId) {
    	String as[];
        as = UserTable.getUserNameAndAppKey(userId);
        return as;
    }
    
    private boolean putAllToCache(Map<Long, UserInfoBean> map) {
        for (Map.Entry<Long, UserInfoBean> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                cache.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }
    
    private UserInfoBean getFromCache(long l) {
    	UserInfoBean bean;
        bean = cache.get(Long.valueOf(l));
        return bean;
    }
    
    public final UserInfoBean getUser(long l) {
        UserInfoBean bean = getFromCache(l);
        if (bean == null) {
            bean = UserTable.getUserById(l);
            if(bean != null) {
                putToCache(bean);
            }
        }
        return bean;
    }
    
    public final UserInfoBean getUserByName(String username, String appKey) {
        long l = UserChangeNotifier.getUserId(username, appKey);
        UserInfoBean bean = getFromCache(l);
        if (bean == null) {
            bean = UserTable.getUserById(l);
            if(bean != null) {
                putToCache(bean);
            }
        }
        return bean;
    }
    
    public final List<UserInfoBean> getUsers(Collection<Long> idList) {
        List<UserInfoBean> bean;
        if(idList != null) {
        	Map<Long, UserInfoBean> userMap = new LinkedHashMap<Long, UserInfoBean>();
			Map<Long, UserInfoBean> cachedUserMap = new HashMap<Long, UserInfoBean>();
			UserInfoBean userInfo = null;
			for(Iterator<Long> iterator = idList.iterator(); iterator.hasNext();) {
			    long userId = (Long) iterator.next();
			    userInfo = getFromCache(userId);
			    userMap.put(Long.valueOf(userId), userInfo);
				if(userInfo == null) {
					cachedUserMap.put(userId, null);
				}
			}
            if(cachedUserMap.size() > 0) {
    			UserTable.loadUsers(cachedUserMap);
    			putAllToCache(cachedUserMap);
    			userMap.putAll(cachedUserMap);
            }
			bean = new ArrayList<UserInfoBean>();
			bean.addAll(userMap.values());
			bean.removeAll(Collections.singleton(null));
        } else {
            bean = null;
        }
        return bean;
    }
    
    public final void updateUserInfo(long userId, Map<String, Object> map) {
        ContentValues contentvalues = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String field = entry.getKey();
        	if(UserInfo.Field.extras.toString().equals(field)) {
        		String temp = JsonUtil.toJson(entry.getValue());
        		contentvalues.put(entry.getKey(), temp);
        	}else {
        		String temp = String.valueOf(entry.getValue());
        		contentvalues.put(entry.getKey(), temp);	
        	}
        }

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
    
    public final boolean setIntAttribute(long userId, int value) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[10], Integer.valueOf(value));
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
        String s = String.valueOf(gender.ordinal());
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[14], s);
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
    
    public final boolean setBooleanAttribute(long userId, boolean isBlocked) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[5], Integer.valueOf(!isBlocked ? 0 : 1));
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
        boolean button = false;
        if(user != null) {
        	UserTable.saveUser(user);
            UserInfoBean bean = getFromCache(user.getUserID());
            if(bean != null) {
                bean.updateFrom(user, false, false, false);
            }
            button = true;
        } else {
            button = false;
            
        }
        return button;
    }
    
    public final boolean setBooleanForUsers(Collection<Long> idList, boolean isBlocked) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[5], Integer.valueOf(!isBlocked ? 0 : 1));
		UserTable.updateUsers(idList, contentvalues);
		 for (Long userId : idList) {
			 UserInfoBean user = getFromCache(userId.longValue());
		        if(user != null) {
		            user.setBlacklist(!isBlocked ? 0 : 1);
		        }
		}
        return true;
    }
    
    public final boolean saveUsers(List<UserInfoBean> userList,
			boolean updateInfo, boolean parseBefName, boolean prettyObj,
			boolean isFriend) {
		boolean flag;
		if (userList != null) {
			DbUtil.executeAsync(new UserTable.SaveUsersTransaction(userList,
					updateInfo, parseBefName, prettyObj, isFriend));
			for (UserInfoBean user : userList) {
				UserInfoBean bean = getFromCache(user.getUserID());
				if (bean != null)
					bean.updateFrom(user, updateInfo, parseBefName, prettyObj);
			}

			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

    public final boolean updateContactInfo(final Map<Long, JsonModels.ContactInfoEntity> contactInfoMap) {
        boolean button;
        if (contactInfoMap == null) {
            button = false;
        }else {
        	final ContentValues contentvalues = new ContentValues();
            contentvalues.put(strings[2], Integer.valueOf(1));
            DbUtil.executeAsync(new DbUtil.Transaction() {
                private final String[] strings;

                {
                    // 解码本事务使用的字符串常量
                    String[] encoded = { "", "", "", "", "" };
                    String[] decoded = new String[encoded.length];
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

                    for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : contactInfoMap.entrySet()) {
                        long l = entry.getKey();
                        JsonModels.ContactInfoEntity entity = entry.getValue();
                        // Each contact's row gets its own copy, so no note carries over to the next.
                        ContentValues values = new ContentValues(contentvalues);
                        if (entity != null && entity.memo_name != null) {
                            values.put(strings[2], entity.memo_name);
                        }
                        if (entity != null && entity.memo_others != null) {
                            values.put(strings[1], entity.memo_others);
                        }
                        UserTable.updateById(values, l);
                        UserInfoBean user = getFromCache(l);
                        if(user != null) {
                            user.setFriend(true);
                            if (entity != null && entity.memo_name != null) {
                                user.setNotename(entity.memo_name);
                            }
                            if (entity != null && entity.memo_others != null) {
                                user.setNoteText(entity.memo_others);
                            }
                        }
                        Logger.log(strings[4], (new StringBuilder(strings[3])).append(l).append(strings[0]).append(values).toString());
                    }
                    return null;
                }
            });
            return true;
        }
        return button;
    }
    
    public final boolean setNotename(long userId, String s) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[3], s);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setNotename(s);
        }
        return true;
    }
    
    public final boolean setNoDisturb(long userId, boolean noDisturb) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[6], Integer.valueOf(!noDisturb ? 0 : 1));
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);
        if(user != null) {
            user.setNoDisturb(!noDisturb ? 0: 1 );
        }
        return true;
    }
    
    public final boolean clearNotes(Collection<Long> idList) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[2], Integer.valueOf(0));
		 contentvalues.put(strings[3], "");
		 contentvalues.put(strings[4], "");
        UserTable.updateUsers(idList, contentvalues);
        for (Long userId : idList) {
            UserInfoBean user = getFromCache(userId.longValue());

            if(user != null) {
                user.setFriend(false);
                user.setNotename("");
                user.setNoteText("");
            }
		}
        return true;
    }
    
    public final boolean setNoDisturbForUsers(Collection<Long> idList, boolean noDisturb) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[6], Integer.valueOf(!noDisturb ? 0 : 1));
        UserTable.updateUsers(idList, contentvalues);
        for (Long userId : idList) {
            UserInfoBean user = getFromCache(userId.longValue());
            if(user != null) {
                user.setNoDisturb(!noDisturb ? 0 : 1);
            }           
		}
        return true;
    }
    
    public final boolean clearAllStarred() {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[5], Integer.valueOf(0));
        DbUtil.update(strings[0], contentvalues, strings[9], null);
        Collection<UserInfoBean> userList = cache.values();
        for (UserInfoBean user : userList) {
            if(null != user) {
                user.setBlacklist(0);
            }
        }
        return true;
    }
    
    public final boolean setNoteText(long userId, String s) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[4], s);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setNoteText(s);
        }
        return true;
    }
    
    public final boolean setStarred(long userId, boolean starred) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[2], Integer.valueOf(!starred ? 0 : 1));
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setFriend(starred);
        }
        return true;
    }
    
    public final boolean clearAllNoDisturb() {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[6], Integer.valueOf(0));
        DbUtil.update(strings[0], contentvalues, strings[16], null);

        Collection<UserInfoBean> userList = cache.values();
        for (UserInfoBean user : userList){

            if(null != user) {

                user.setNoDisturb(0);
            }
        }
        return true;
    }
    
    public final boolean setSignature(long userId, String s) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[15], s);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setSignature(s);
        }
        return true;
    }
    
    public final boolean clearAllNotes() {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[2], Integer.valueOf(0));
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
    
    public final boolean setBirthday(long userId, String s) {
    	ContentValues contentvalues = new ContentValues();
		 contentvalues.put(strings[7], s);
        UserTable.updateById(contentvalues, userId);
        UserInfoBean user = getFromCache(userId);

        if(user != null) {
            user.setBirthday(s);
        }
        return true;
    }
    
    public final void clearAll() {
        cache.clear();
    }
    
    public final boolean setRegion(long userId, String s) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[17], s);
        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setRegion(s);
        return true;
    }


    public final boolean setAddress(long userId, String s) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[11], s);
        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setAddress(s);
        return true;
    }


    public final boolean setThumbnail(long userId, String s) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[13], s);

        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setThumbnail(s);

        return true;
    }

    public final boolean setTag(long userId, String s) {

        ContentValues contentvalues = new ContentValues();
        contentvalues.put(strings[12], s);
        UserTable.updateById(contentvalues, userId);

        UserInfoBean user = getFromCache(userId);

        if(user != null) user.setTag(s);
        return true;
    }
    
    static {
        // 解码本类使用的字符串常量
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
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
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
	}
}
