package com.qf.ldriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送接收:把推送内容转成应用内的广播和事件
 */
public class JMessageReceiver extends BroadcastReceiver {

    /** 被迫下线时的提示 */
    public static String message = "";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
