/*
 * Shows a toast-like view by adding it directly to the WindowManager as a TYPE_TOAST window and
 * removing it after a delay. makeText builds the view and layout parameters into static fields and
 * returns the single shared instance. show then adds the window, sets flag and schedules a Timer
 * that, after dur ms, posts to a Handler that removes it. Because all view state is static, each
 * makeText first removes any toast still visible, so at most one is shown at a time. makeText must
 * run before show, which uses the window manager, view and parameters that it stores.
 */
package com.qf.ldriver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.ldriver.R;

import java.util.Timer;
import java.util.TimerTask;

public class LToastCustom {
    private static WindowManager mWindowManager;
    /**
     * Durations in milliseconds for makeText; any other int passed there is used as the delay as
     * well.
     */
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 3500;
    private static LToastCustom instance;
    private static View mToastView;
    private static WindowManager.LayoutParams mParams;
    /**
     * Delay in milliseconds before removal, taken from the most recent makeText.
     */
    private static int dur = 0;
    private static Timer t;
	/**
	 * True while a view is attached; removeView acts only when it is set, so a view is not
	 * detached twice.
	 */
	public static boolean flag=false;
    /**
     * The view that is actually attached, used by removeView, so the right view is detached even
     * after mToastView is replaced.
     */
    private static View temp;

    /**
     * Builds a horizontal row with a 60x60 px icon and white text prefixed by "  :  " over the
     * platform toast_frame background.
     */
    @SuppressLint("NewApi")
	private static View getDefaultToastView(Context context, String text) {
        //创建LinearLayout
        LinearLayout ll = new LinearLayout(context);
        //设置方向
        ll.setOrientation(LinearLayout.HORIZONTAL);
        //设置重心
        ll.setGravity(Gravity.CENTER);
        Drawable drawable = context.getResources().getDrawable(android.R.drawable.toast_frame);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackgroundDrawable(drawable);
        } else {
            ll.setBackground(drawable);
        }
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(60, 60);
        //重心置为左并垂直居中
        layout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        //创建ImageView
        ImageView icon = new ImageView(context);
        //设置背景图
        icon.setBackgroundResource(R.mipmap.logo_driver);
        //设置不可获取焦点
        icon.setFocusable(false);
        icon.setClickable(false);
        icon.setFocusableInTouchMode(false);
        //创建TextView
        TextView view = new TextView(context);
        view.setText("  :  " + text);
        //设置不可获取焦点
        view.setFocusable(false);
        view.setClickable(false);
        view.setFocusableInTouchMode(false);
        //设置字体颜色
        view.setTextColor(Color.WHITE);
        //添加到LinearLayout
        ll.addView(icon, layout);
        ll.addView(view);
        return ll;
    }

    public static LToastCustom makeText(Context context, String text, int duration) {
        // The single instance holds only the Handler; every other field is static and shared
        // between calls.
        if (instance == null)
            instance = new LToastCustom();
        dur = duration;
        // The application context keeps the window from holding an Activity, and the fallback
        // covers a null application context.
        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            ctx = context;
        }
        mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        //先移除
        removeView();
        // removeView just above runs before mToastView and temp are replaced, so the old view can
        // still be found and detached.
        mToastView = getDefaultToastView(ctx, text);
        temp = mToastView;
        //设置各种参数
        mParams = new WindowManager.LayoutParams();
        //保持屏幕常亮
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                //不接收触摸
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                //不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //不透明
        mParams.alpha = 1.0f;
        //默认宽高
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //底部居中
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        //透明背景
        mParams.format = PixelFormat.TRANSLUCENT;
        //Toast类型窗口
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        //包名
        mParams.packageName = ctx.getPackageName();
        mParams.windowAnimations = R.style.anim_view;
        // With bottom gravity, y is the distance from the bottom, set to a fifth of the screen
        // width, 216 px on a 1080-wide screen.
        mParams.y = ctx.getResources().getDisplayMetrics().widthPixels / 5;
        return instance;
    }

    public void show() {
        // Uses the window manager, view and parameters stored by the last makeText.
        mWindowManager.addView(mToastView, mParams);
        flag=true;
        // One Timer is reused across shows; removeView cancels it and nulls it, so the next show
        // creates a fresh one.
        if (t == null)
            t = new Timer();
        //使用定时器，通过指定DELAY时长进行关闭
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // cancel() here stops only this TimerTask, so the 100000 ms repeat never runs, and
                // the removal happens on the Handler's thread, where views may be changed.
                mHandle.sendEmptyMessage(0);
                //移除定时器
                cancel();
            }
        }, dur, 100000l);
    }

    /**
     * Bound to the looper of the thread that first calls makeText, because the single instance is
     * created there.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //关闭
            removeView();
        }
    };

    private static void removeView() {
        // Does nothing when no view is attached; otherwise it also cancels the Timer, so a pending
        // task from an older show does not run for a newer toast.
        if (flag) {
            mWindowManager.removeView(temp);
            if (t != null) {
                t.cancel();
                t = null;
            }
        }
        flag=false;
    }
}
