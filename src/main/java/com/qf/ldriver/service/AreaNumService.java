/*
 * Every 30 seconds on the main thread, asks the server for the logged-in driver's intercom group
 * id, then asks JMessage for that group's members and posts EventMain "7" with total and online
 * counts as strings. The loop starts on a start command and stops when the service is destroyed;
 * with no stored user the requests are skipped but the timer keeps running.
 */
package com.qf.ldriver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.qf.ldriver.ui.model.AreaNum;
import com.qf.ldriver.ui.model.Config;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.GroupInfoModel;
import com.qf.ldriver.ui.model.UserModel;
import com.qf.ldriver.utils.LUserUtil;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.model.UserInfo;
import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.List;

/**
 * 定时统计本区对讲群组的人数与在线人数(EventMain "7")
 */
public class AreaNumService extends Service {

    /**
     * Refresh interval in milliseconds: 30 * 1000 = 30000.
     */
    private static final long PERIOD = 30 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FinalHttp fh = new FinalHttp();

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            UserModel user = LUserUtil.getInstance().getUser(AreaNumService.this);
            if (user != null) {
                AjaxParams params = new AjaxParams();
                params.put("userid", "" + user.getUserid());
                fh.post(Config.BASE_URL + "User/groupid", params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            GroupInfoModel group = new Gson().fromJson(s, GroupInfoModel.class);
                            // Only code 200 leads to the member query; other codes end this round
                            // with no event.
                            if (group.code == 200) {
                                countMembers(group.getGroupidJG());
                            }
                        } catch (Exception e) {// 不是JSON的应答(如错误页)
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Removing pending copies first keeps one scheduled refresh, even when repeated start
            // commands each posted the runnable.
            handler.removeCallbacks(this);
            handler.postDelayed(this, PERIOD);
        }
    };

    private void countMembers(long groupId) {
        JMessageClient.getGroupMembers(groupId, new GetGroupMembersCallback() {
            @Override
            public void gotResult(int code, String message, List<UserInfo> members, List<UserInfo> online) {
                // Nonzero JMessage codes are dropped; the next round tries again.
                if (code == 0) {
                    AreaNum areaNum = new AreaNum();
                    areaNum.setNumber("" + members.size());
                    areaNum.setNownumber("" + online.size());
                    EventMain<AreaNum> event = new EventMain<>();
                    event.setType("7");
                    event.setEntity(areaNum);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.post(refresh);
        // START_STICKY lets the system recreate the service after it is killed, which calls
        // onStartCommand again and restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the runnable would keep rescheduling itself after the service is gone.
        handler.removeCallbacks(refresh);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
