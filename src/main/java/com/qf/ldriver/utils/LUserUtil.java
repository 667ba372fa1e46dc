/*
 * Process-wide singleton that saves, loads and clears the logged-in UserModel as Gson JSON through
 * LMyUser, using the USER file and key. getUser returns null when nothing is stored, and clearUser
 * wipes the whole USER preferences file. Each call opens a fresh LMyUser, so no user data is
 * cached here.
 */
package com.qf.ldriver.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qf.ldriver.ui.model.UserModel;

public class LUserUtil {
    private static LUserUtil instance;

    public static LUserUtil getInstance() {
        if (instance == null)
            instance = new LUserUtil();
        return instance;
    }

    private LUserUtil() {
    }

    /**
     * 获取用户
     */
    public UserModel getUser(Context context) {
        String data = new LMyUser(context, LMyUser.USER).getData();

        UserModel mUser = null;
        // The empty string, which is the default when nothing has been saved, skips parsing and
        // leaves the result null.
        if (!TextUtils.isEmpty(data))
            mUser = new Gson().fromJson(data, UserModel.class);

        return mUser;
    }

    /**
     * 保存用户
     *
     * @param mUser
     */
    public void setUser(Context context, UserModel mUser) {
        // Overwrites any stored user; a null user is written as the JSON text null, which reads
        // back as null.
        new LMyUser(context, LMyUser.USER).setData(new Gson().toJson(mUser));
    }

    /**
     * 清除用户
     */
    public void clearUser(Context context) {
        new LMyUser(context, LMyUser.USER).clearData();
    }

}
