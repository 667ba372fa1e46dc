/*
 * Every 60 seconds, posts the driver's user id to User/my and, on code 200, sends EventMain "5"
 * with the number field as text. The first request runs one full period after creation, not at
 * start, and the loop ends in onDestroy.
 */
package com.qf.ldriver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.qf.ldriver.ui.model.Config;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.UserModel;
import com.qf.ldriver.utils.LUserUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 定时刷新今日派单数(EventMain "5")
 */
public class TotalNumService extends Service {

    private static final long PERIOD = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FinalHttp fh = new FinalHttp();

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            UserModel user = LUserUtil.getInstance().getUser(TotalNumService.this);
            if (user != null) {
                AjaxParams params = new AjaxParams();
                params.put("userid", "" + user.getUserid());
                fh.post(Config.BASE_URL + "User/my", params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // optInt returns 0 for a missing code, so such replies post nothing;
                            // optString gives "" when number is absent.
                            if (json.optInt("code") == 200) {
                                EventMain<String> event = new EventMain<>();
                                event.setType("5");
                                event.setEntity(json.optString("number"));
                                EventBus.getDefault().post(event);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Reschedules whether or not a user was found, so a later round picks up a user stored
            // after this one.
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so only one refresh chain is started even if
        // onStartCommand is called repeatedly.
        handler.postDelayed(refresh, PERIOD);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refresh);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
