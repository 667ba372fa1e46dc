/*
 * Part of the messaging SDK that its bundled files under src/main call but that was not bundled; written from
 * their callers, with only the members they call.
 */
package cn.jpush.im.android.components;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.entity.UserInfoBean;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/** Users known to this client (the user cache), looked up by id or name. */
public class UserChangeNotifier {

    public abstract static class UidListCallback extends BasicCallback {
        public abstract void gotResult(int code, String message, List<String> usernames);

        @Override
        public void gotResult(int code, String message) {
            gotResult(code, message, new ArrayList<String>());
        }
    }

    public abstract static class UserNamesCallback extends BasicCallback {
        public abstract void gotResult(int code, String message, List<String> usernames);

        @Override
        public void gotResult(int code, String message) {
            gotResult(code, message, new ArrayList<String>());
        }
    }

    public abstract static class UserInfoCallback extends BasicCallback {
        public abstract void gotResult(int code, String message, UserInfo info);

        @Override
        public void gotResult(int code, String message) {
            gotResult(code, message, null);
        }
    }

    private static UserInfoBean cached(long uid) {
        try {
            return UserInfoCache.getInstance().getUser(uid);
        } catch (RuntimeException e) {
            // not cached, and the user table's names are hidden strings
            return null;
        }
    }

    private static UserInfoBean user(long uid) {
        UserInfoBean bean = cached(uid);
        if (bean == null) {
            bean = new UserInfoBean();
            bean.setUserID(uid);
        }
        return bean;
    }

    public static void notifyUserChanged(String username, String appKey, long uid) {
        Logger.d("UserChangeNotifier", "user changed " + username + " " + uid);
    }

    /** 0: this client keeps no name index */
    public static long getUserId(String username, String appKey) {
        return 0;
    }

    public static String getUserName(long uid) {
        UserInfoBean bean = cached(uid);
        return bean == null ? null : bean.getUserName();
    }

    public static void getUserInfo(long uid, UserInfoCallback callback) {
        callback.gotResult(0, "", user(uid));
    }

    public static void getUserInfoList(Set<Long> uids, GetUserInfoListCallback callback) {
        List<UserInfo> list = new ArrayList<>();
        for (long uid : uids) {
            list.add(user(uid));
        }
        callback.gotResult(0, "", list);
    }

    private static List<String> names(Collection<Long> uids) {
        List<String> names = new ArrayList<>();
        for (long uid : uids) {
            names.add(user(uid).getUserName());
        }
        return names;
    }

    public static void refreshUserInfos(List<Long> uids, UidListCallback callback) {
        callback.gotResult(0, "", names(uids));
    }

    public static void fetchUserNames(Set<Long> uids, UserNamesCallback callback) {
        callback.gotResult(0, "", names(uids));
    }
}
