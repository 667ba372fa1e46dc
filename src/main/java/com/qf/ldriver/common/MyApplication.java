/*
 * Initialises process-wide services when the app starts: the friend cache, the image loader, the
 * IM client and an EventBus receiver for incoming messages. It keeps a list of activities that
 * registered through addActivity so exit() can finish them all. Lifecycle callbacks track the
 * class name of the resumed activity and drop destroyed activities from the list.
 */
package com.qf.ldriver.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jpush.im.android.api.JMessageClient;
import de.greenrobot.event.EventBus;

import com.qf.ldriver.receiver.JMessageReceiver;
import com.qf.ldriver.utils.FriendUtils;
import com.qf.ldriver.utils.LImageLoaderUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口:保存打开的界面,退出时统一关闭
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate. getInstance() returns null before that runs.
     */
    private static MyApplication instance;

    /** 好友缓存 */
    public static FriendUtils sUtils;

    /**
     * Only activities that call addActivity are listed, and a destroyed one is removed by the
     * lifecycle callback.
     */
    private final List<Activity> activityList = new LinkedList<>();

    /** 当前在前台的界面类名 */
    private String resumedActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sUtils = new FriendUtils(this);
        LImageLoaderUtils.init(this);
        JMessageClient.init(this);
        // 接收JMessage事件(收到的消息)
        EventBus.getDefault().register(new JMessageReceiver());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Holds a class name rather than the activity itself.
                resumedActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared on pause, so it is null between one activity pausing and the next
                // resuming.
                resumedActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing an activity that was never added is a harmless no-op.
                activityList.remove(activity);
            }
        });
    }

    public String getResumedActivity() {
        return resumedActivity;
    }

    /** 添加Activity到容器中 */
    public void addActivity(Activity activity) {
        // A duplicate add is ignored, so each activity appears once.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /** 关闭所有保存的Activity */
    public void exit() {
        // Iterates a copy so the destroy callback's removals cannot disturb the loop.
        for (Activity activity : new LinkedList<>(activityList)) {
            activity.finish();
        }
        // Cleared at once, because finish() destroys the activities later.
        activityList.clear();
    }
}
