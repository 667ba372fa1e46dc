/*
 * Stores one string in a private SharedPreferences file whose name also serves as the key, so each
 * file name holds a single value. setData writes with commit, which blocks until the value is
 * saved, and clearData wipes every key in that file.
 */
package com.qf.ldriver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 本地用户类
 */
public class LMyUser {
	public static final String USER = "user";

	private SharedPreferences sp = null;
	private String db_name;

	public LMyUser(Context activity, String db_name) {
		this.db_name = db_name;
		sp = activity.getSharedPreferences(db_name, Context.MODE_PRIVATE);
	}

	/**
	 * 判断数据是否存在
	 */
	public boolean dataExists() {
		// An empty stored string counts as absent, just like a missing key.
		return !sp.getString(db_name, "").equals("");
	}

	/**
	 * 设置数据
	 * 
	 * @param data
	 */
	public void setData(String data) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(db_name, data);
		// commit writes synchronously and returns only after saving, so a getData right after sees
		// the new value.
		editor.commit();// 确认修改
	}

	/**
	 * 获取数据
	 */
	public String getData() {
		return sp.getString(db_name, "");
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
