/*
 * Persists three lists in SharedPreferences through SPUtils, turning each into Gson JSON under its
 * fixed key (friend, friend_search or voice) and parsing it back into an ArrayList. Each setter
 * overwrites the whole stored list, and each getter parses the current string anew, so every
 * returned list is a fresh object detached from storage. When nothing has been stored, the default
 * empty string makes Gson return null, so callers must handle a null result from every getter.
 */
package com.qf.ldriver.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.ldriver.ui.model.DriverListBean;
import com.qf.ldriver.ui.model.HasVoiceBean;

import java.util.ArrayList;
import java.util.List;

public class FriendUtils {
    private String FRIEND = "friend";
    private String FRIEND_SEARCH = "friend_search";
    private String VOICE = "voice";
    /**
     * Context used for every SPUtils read and write; it is held for the lifetime of this helper.
     */
    private final Context mContext;

    public FriendUtils(Context context) {
        mContext = context;
    }

    public void setFriendData(List<DriverListBean.ListBean> bean) {
        // Stores the list as given; a null list is written as the JSON text null, which reads back
        // as null.
        SPUtils.setString(mContext, FRIEND, new Gson().toJson(bean));
    }

    public ArrayList<DriverListBean.ListBean> getFriendData() {
        ArrayList<DriverListBean.ListBean> retList;
        String s = SPUtils.getString(mContext, FRIEND, "");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds ListBean
        // objects rather than generic maps; an empty stored string yields null.
        retList = new Gson().fromJson(s, new TypeToken<ArrayList<DriverListBean.ListBean>>(){}.getType());
        if (retList == null){
            retList = null;
        }
        return retList;
    }

    public void setFriendSearchData(List<DriverListBean.ListBean> bean) {
        SPUtils.setString(mContext, FRIEND_SEARCH, new Gson().toJson(bean));
    }


    public ArrayList<DriverListBean.ListBean> getFriendSearchData() {
        ArrayList<DriverListBean.ListBean> retList;
        String s = SPUtils.getString(mContext, FRIEND_SEARCH, "");
        // Same parsing as getFriendData but under the friend_search key, so the two lists never
        // overwrite each other.
        retList = new Gson().fromJson(s, new TypeToken<ArrayList<DriverListBean.ListBean>>(){}.getType());
        if (retList == null){
            retList = null;
        }
        return retList;
    }

    public void setVoice(List<HasVoiceBean> bean) {
        SPUtils.setString(mContext, VOICE, new Gson().toJson(bean));
    }

    public ArrayList<HasVoiceBean> getVoice() {

        ArrayList<HasVoiceBean> retList ;
        String s = SPUtils.getString(mContext, VOICE, "");
        // Parses the voice key into HasVoiceBean objects; empty storage returns null, as with the
        // other getters.
        retList = new Gson().fromJson(s, new TypeToken<ArrayList<HasVoiceBean>>(){}.getType());
        if (retList == null){
            retList = null;
        }
        return retList;
    }
}
