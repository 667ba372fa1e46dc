/*
 * Reads and writes strings in one private SharedPreferences file that every caller shares. Writes
 * use commit, so they reach storage before the method returns.
 */
package com.qf.ldriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存(SharedPreferences)
 */
public class SPUtils {

    private static final String FILE_NAME = "ldriver_cache";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /** 清除所有缓存 */
    public static void clearCache(Context context) {
        // Removes every key in that file, not only the keys that setString wrote.
        sp(context).edit().clear().commit();
    }
}
