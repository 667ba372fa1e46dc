package com.qf.ldriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.qf.ldriver.fragment.MainFragment;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.GrabInfo;
import com.qf.ldriver.ui.model.GrabInfoContent;
import com.qf.ldriver.ui.model.GrabMessage;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收:新订单、订单被抢、抢单结果、公告,转成应用内的广播和事件
 */
public class JMessageReceiver extends BroadcastReceiver {

    /** 被迫下线时的提示 */
    public static String message = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        try {
            JSONObject push = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            Gson gson = new Gson();
            switch (push.getString("type")) {
                case "grab":// 新订单
                    Intent grab = new Intent(MainFragment.MainGrabReceiver.mainGrabAction);
                    grab.putExtra("grab", gson.fromJson(push.getString("grab"), GrabInfoContent.class));
                    grab.putExtra("receiveTime", System.currentTimeMillis());
                    context.sendBroadcast(grab);
                    break;
                case "taken":// 已被其他司机接单
                    post("8", gson.fromJson(push.toString(), GrabInfo.class));
                    break;
                case "result":// 抢单结果
                    post("9", gson.fromJson(push.toString(), GrabMessage.class));
                    break;
                case "notice":// 公告
                    Intent notice = new Intent(BaseFragmentActivity.BaseActivityReceiver.baseActivityAction);
                    notice.putExtra("content", push.getString("content"));
                    context.sendBroadcast(notice);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static <T> void post(String type, T entity) {
        EventMain<T> event = new EventMain<>();
        event.setType(type);
        event.setEntity(entity);
        EventBus.getDefault().post(event);
    }
}
