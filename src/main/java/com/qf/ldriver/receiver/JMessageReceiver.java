/*
 * Turns JPush custom messages into in-app signals: new orders go out as a local broadcast with the
 * parsed order and its receive time, taken and result pushes become EventMain events "8" and "9",
 * and notices become a local broadcast carrying their text. The two onEventMainThread methods
 * handle JMessage events delivered through EventBus: a new message posts "10001" and a voice
 * message is played at once, with "3" and "4" marking start and end, while a login-state change
 * clears the user and returns to the login screen. Every EventMain event in this class goes out
 * through the static post helper.
 */
package com.qf.ldriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.qf.ldriver.activity.LoginActivity;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.fragment.MainFragment;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.GrabInfo;
import com.qf.ldriver.ui.model.GrabInfoContent;
import com.qf.ldriver.ui.model.GrabMessage;
import com.qf.ldriver.utils.LUserUtil;


import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Message;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收:新订单、订单被抢、抢单结果、公告,转成应用内的广播和事件;JMessage的消息与登录状态见onEventMainThread
 */
public class JMessageReceiver extends BroadcastReceiver {

    /** 被迫下线时的提示 */
    public static String message = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only custom messages are handled; other JPush actions are ignored.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        try {
            // Malformed JSON or a missing type field raises JSONException, which is logged and the
            // push dropped; unknown type values match no case and have no effect.
            JSONObject push = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            Gson gson = new Gson();
            switch (push.getString("type")) {
                case "grab":// 新订单
                    Intent grab = new Intent(MainFragment.MainGrabReceiver.mainGrabAction);
                    // The order itself is a JSON string nested in the grab field, so it is parsed
                    // separately from the outer push.
                    grab.putExtra("grab", gson.fromJson(push.getString("grab"), GrabInfoContent.class));
                    grab.putExtra("receiveTime", System.currentTimeMillis());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(grab);
                    break;
                case "taken":// 已被其他司机接单
                    // Here the whole push object, not a nested field, is mapped onto the model.
                    post("8", gson.fromJson(push.toString(), GrabInfo.class));
                    break;
                case "result":// 抢单结果
                    post("9", gson.fromJson(push.toString(), GrabMessage.class));
                    break;
                case "notice":// 公告
                    Intent notice = new Intent(BaseFragmentActivity.BaseActivityReceiver.baseActivityAction);
                    notice.putExtra("content", push.getString("content"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(notice);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到JMessage消息:刷新会话列表;语音消息(对讲)立即播放,播放时显示说话人的车牌号(EventMain "3"),
     * 播放完隐藏("4")
     */
    public void onEventMainThread(MessageEvent event) {
        // Posted for every message before the voice check, so the conversation list refreshes for
        // any content type.
        post("10001", null);
        Message msg = event.getMessage();
        if (!(msg.getContent() instanceof VoiceContent)) {
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(((VoiceContent) msg.getContent()).getLocalPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing here frees the player once playback ends, before the hide signal
                    // "4" goes out.
                    mp.release();
                    post("4", null);
                }
            });
            // prepare is synchronous and must finish before start; any failure here is logged and
            // the message is not played.
            player.prepare();
            player.start();
            // The speaker label prefers the vehicleno extra and falls back to the sender's
            // nickname.
            String vehicleno = msg.getContent().getStringExtra("vehicleno");
            post("3", vehicleno != null ? vehicleno : msg.getFromUser().getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JMessage帐号异常(在其他设备登录等):清除本地用户,回到登录界面并提示
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        message = "";
        LoginActivity.toastFlag = true;
        Context context = MyApplication.getInstance();
        // The stored user is cleared before exit so the login screen opens with no saved driver.
        LUserUtil.getInstance().clearUser(context);
        MyApplication.getInstance().exit();
        // NEW_TASK is needed because the application context, not an activity, starts the login
        // screen.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static <T> void post(String type, T entity) {
        EventMain<T> event = new EventMain<>();
        event.setType(type);
        event.setEntity(entity);
        EventBus.getDefault().post(event);
    }
}
