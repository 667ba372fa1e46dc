/*
 * Drives a hold-to-talk voice recording. showViewRecord adds a centered overlay to the FrameLayout
 * parent of a given view, shows a level image and starts a MediaRecorder writing AMR to a fixed
 * temp file in the external cache. While recording, a Timer posts to a Handler every SPACE ms, and
 * updateMicStatus swaps the image by loudness. stopRecord or removeRecord removes the overlay and
 * releases the recorder; stopRecord also stamps the end time and, unless the cancel hint is
 * showing, calls the listener. addTextView and addImageView switch the overlay between hint and
 * image, and getDuringTime turns the timestamps into seconds.
 */
package com.qf.ldriver.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.ui.BaseFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LRecordUtil {
    private MediaRecorder mMediaRecorder;
    /**
     * True only between a successful start and the next stopRecord or removeRecord; once it is
     * false, the next timer tick cancels the timer.
     */
    private boolean isRecording;
    /**
     * 定时器
     */
    private Timer timer;
    private ImageView guideImage;
    /**
     * 得到当前的屏幕宽高（px）
     */
    private float screenWidth, screenHeight;
    /**
     * Divisor applied to getMaxAmplitude before the decibel formula; with integer division, any
     * amplitude below 2 * 600 = 1200 gives 0 dB.
     */
    private int BASE = 600;
    /**
     * Timer period in milliseconds between volume refreshes, about five updates per second.
     */
    private int SPACE = 200;
    /**
     * 录制页面布局显示标志
     */
    private boolean viewIsShow = false;
    /**
     * 引导页布局
     */
    private RelativeLayout guideRelat;
    private FrameLayout frameLayout;
    /**
     * 是否显示文本提示标志
     */
    private boolean isTextViewShow;

    /**
     * 录音按键的监听
     */
    private OnHandleRecordListener mOnHandleRecordListener;

    /**
     * 开始录音时间戳，录音结束时间戳
     */
    private long startTime, endTime;


    /**
     * 在Activity的根布局里面显示按住说话的hud布局
     * （里面有一个语音音量大小的动画效果）
     */
    public void showViewRecord(final Activity activity, int resourceId) {
        // The viewIsShow guard makes repeated calls do nothing while the overlay is up, so a
        // second recorder is not created on top of the first.
        if (!viewIsShow) {
            viewIsShow = true;
            // Screen size in pixels, used to scale every overlay dimension from a 1080x1920
            // layout.
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            View view = activity.getWindow().getDecorView().findViewById(resourceId);
            // The parent of the view found by resourceId must be a FrameLayout; any other parent
            // type throws ClassCastException in the cast below.
            ViewParent viewParent = view.getParent();
            /** 将根布局强转为FrameLayout */
            frameLayout = (FrameLayout) viewParent;
            /** 创建引导页布局 */
            guideRelat = new RelativeLayout(activity);
            // On a 720x1280 screen this gives 720*618/1080 = 412 by 1280*618/1920 = 412 pixels, so
            // the overlay stays square on screens with that aspect ratio.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (screenWidth * 618 / 1080), (int) (screenHeight * 618 / 1920));
            params.gravity = Gravity.CENTER;
            guideRelat.setLayoutParams(params);
            /** 在drawable里面自定义一个圆角矩形背景 */
            guideRelat.setBackgroundResource(R.drawable.record_black);
            // The overlay is attached before the recorder is created, so that a failed prepare can
            // detach it again through removeRecord.
            frameLayout.addView(guideRelat);
            /** 加载显示state_0 图片 */
            addImageView(activity);
            /** mMediaRecorder 创建 */
            createMediaRecord(activity);
        }
    }

    /**
     * 松开手指后，移出触摸区域之后手指上滑和直接松开手指后执行的业务逻辑
     * 1.响应松开手指和手指上滑操作
     * 2.关闭录音
     * 3.移除定时器
     *
     * @param currentAction 当前须执行的操作 cancel：取消 confirm:确定
     */
    public void stopRecord(BaseFragmentActivity activity, String currentAction) {
        /** 保存activity */
        this.activity = activity;
        /** 将录制界面的标记赋值为dialog不显示 */
        viewIsShow = false;
        // When showViewRecord never ran, frameLayout is null and there is nothing to remove.
        if (frameLayout != null && frameLayout.getChildCount() != 0) {
            /** 页面不为null,则移除页面视图 */
            frameLayout.removeView(guideRelat);
        }
        /** 记录是否正在录音 */
        isRecording = false;
        // stop throws if no valid audio was captured, as with a very short press; the exception is
        // ignored and the recorder is still released.
        try {
            if (mMediaRecorder != null) {
                /** 停止录音 */
                mMediaRecorder.stop();
                /** 释放资源 */
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            // Release still happens when stop failed, and nulling the field lets the next
            // showViewRecord build a fresh recorder.
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        /** 获取时间戳 */
        endTime = System.currentTimeMillis();
        /** 无文本提示，业务逻辑接口回调 */
        if (!isTextViewShow) {
            // The listener is skipped while the cancel hint is showing, so releasing with the hint
            // up ends the recording without any callback.
            if (mOnHandleRecordListener != null) {
                mOnHandleRecordListener.finishHandler(currentAction);
            }
        }
    }

    /**
     * 创建MediaRecord对象并初始化数据(调用了开始录音方法)
     */

    private void createMediaRecord(Activity activity) {
        /** 实例化MediaRecorder对象 */
        mMediaRecorder = new MediaRecorder();
        // 设置MediaRecorder的音频源为麦克风
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置MediaRecorder录制的音频格式AMR_NB
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 设置MediaRecorder录制音频的编码为AMR_NB
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        /** 构建一个AMR文件存放路径 */
        File fileParent = new File(activity.getExternalCacheDir() + "/record/");
        // mkdirs creates the whole record directory chain at once; its result is not checked.
        if (!fileParent.exists()) {
            /** 如果路径不存在，则新建一个路径（一次性创建所有不存在的路径） */
            fileParent.mkdirs();
        }
        // Every recording uses the same file name, tempRecord.amr, so a new recording replaces the
        // last one; callers must use the file before recording again.
        File file = new File(activity.getExternalCacheDir() + "/record/" + "tempRecord.amr");
        if (file.exists()) {
            /** 如果文件存在，删除它，在重新创建 */
            file.delete();
        }
        // 设置MediaRecorder录制音频的输出文件
        mMediaRecorder.setOutputFile(activity.getExternalCacheDir() + "/record/" + "tempRecord.amr");
        // If prepare fails, isRecording stays false, no timer starts, and the overlay and the
        // recorder are removed.
        try {
            // 准备、开始
            mMediaRecorder.prepare();
            // MediaRecorder needs the source, then the format, then the encoder and output file
            // set before prepare, and start only after prepare, which is the order above.
            mMediaRecorder.start();
            /** 获取当前开始录音的时间戳 */
            startTime = System.currentTimeMillis();
            /** 记录是否正在录音，如果正在录音，定时更新mic图片 */
            isRecording = true;
            /** 开始定时刷新音量 */
            startBackTime();
        } catch (IOException ex) {
            ex.printStackTrace();
            // removeRecord detaches the overlay and releases the recorder; its stop call throws on
            // the unstarted recorder, and its catch releases it.
            removeRecord();
        }
    }

    /**
     * 手指上滑时，请空引导页内的内容
     */
    public void removeRecord() {
        /** 将录制界面的标记赋值为dialog不显示 */
        viewIsShow = false;
        // Same teardown as stopRecord but without stamping endTime or calling the listener, so it
        // serves both for cancelling and for a failed start.
        if (frameLayout != null && frameLayout.getChildCount() != 0) {
            /** 移除父容器的子View */
            frameLayout.removeView(guideRelat);
        }
        // Clearing isRecording makes the next timer tick cancel the timer.
        isRecording = false;
        try {
            if (mMediaRecorder != null) {
                /** 停止录音 */
                mMediaRecorder.stop();
                /** 释放资源 */
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 加载显示state_0图片
     */
    public void addImageView(Activity activity) {
        // Clearing the container first keeps it at one child, so switching between image and hint
        // never stacks views.
        if (guideRelat != null) {
            guideRelat.removeAllViews();
        }
        /** 本次操作不显示文本提示 */
        isTextViewShow = false;
        // A new guideImage replaces the old one on each call, and updateMicStatus always updates
        // the newest.
        guideImage = new ImageView(activity);
        // Width is 245/1080 of the screen and the margins are 81/1920 of the height; on 720x1280
        // that is 163 px wide with 54 px margins.
        RelativeLayout.LayoutParams paramsRe = new RelativeLayout.LayoutParams((int) (screenWidth * 245 / 1080), ViewGroup.LayoutParams.WRAP_CONTENT);
        /** 居中显示 */
        paramsRe.addRule(RelativeLayout.CENTER_IN_PARENT);
        paramsRe.topMargin = (int) (screenHeight * 81 / 1920);
        paramsRe.bottomMargin = (int) (screenHeight * 81 / 1920);
        guideImage.setLayoutParams(paramsRe);
        /** ImageView铺满 */
        guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
        /** drawable里面存放state_0图片 */
        guideImage.setImageResource(R.drawable.mk_record_0);
        // Precondition: showViewRecord has created guideRelat, because this add lies outside the
        // null check above.
        guideRelat.addView(guideImage);
    }

    /**
     * 加载显示文本提示信息
     */
    public void addTextView(Activity activity) {
        // Swaps the image for the cancel hint; isTextViewShow then stays true, and stopRecord
        // skips the listener until addImageView resets it.
        if (guideRelat != null) {
            guideRelat.removeAllViews();
        }
        /** 本次操作显示文本提示 */
        isTextViewShow = true;
        TextView myText = new TextView(activity);
        RelativeLayout.LayoutParams paramsRe = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /** 居中显示 */
        paramsRe.addRule(RelativeLayout.CENTER_IN_PARENT);
        myText.setLayoutParams(paramsRe);
        /** 设置手指上滑时内容的显示 */
        myText.setText("松开以取消发送");
        /** 设置颜色为白色 */
        myText.setTextColor(0xFFFFFFFF);
        // The timer keeps updating the detached guideImage while the hint is shown, so level
        // changes stay invisible until addImageView adds a new image.
        guideRelat.addView(myText);
    }

    /**
     * 1.更新语音音量大小显示图片
     * 2.mMediaRecoder内部有一个获取当前录制音量大小的方法 getMaxAmplitude()
     * 3.真正开启定时器的是 startBackTime()这个方法，执行线程的内容为 updateMicStatus()方法
     */
    private void updateMicStatus() {
        // Runs on the Handler's thread; this is the only place the timer is stopped, on the first
        // tick after isRecording turns false.
        if (!isRecording) {
            /** 停止定时器 */
            stopBackTime();
        } else {
            try {
                if (mMediaRecorder != null) {
                    /** 计算音量分贝 */
                    int ratio = mMediaRecorder.getMaxAmplitude() / BASE;
                    int db = 0;
                    if (ratio > 1) {
                        db = (int) (20 * Math.log10(ratio));
                    }
                    System.out.println("分贝值：" + db);

                    // Bands of 7 dB choose the image: up to 7, 8 to 14, 15 to 21, 22 to 28, then
                    // above; a full-scale 32767 gives ratio 54, about 34 dB, so the top image is
                    // reachable.
                    if (db <= 7) {
                        guideImage.setImageResource(R.drawable.mk_record_1);
                    } else if (db > 7 && db <= 14) {
                        guideImage.setImageResource(R.drawable.mk_record_2);
                    } else if (db > 14 && db <= 21) {
                        guideImage.setImageResource(R.drawable.mk_record_3);
                    } else if (db > 21 && db <= 28) {
                        guideImage.setImageResource(R.drawable.mk_record_4);
                    } else {
                        guideImage.setImageResource(R.drawable.mk_record_5);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始计时
     */
    private void startBackTime() {
        // The null check keeps a single timer, so a second start while one is running is ignored.
        if (timer == null) {
            timer = new Timer();
            /** 开始定时器 根据SPACE指定时间循环执行"updateMicStatus()"方法 */
            timer.schedule(new TimerTask() {
                // Runs on the Timer's background thread, so it only posts a message, and the views
                // are changed on the Handler's thread.
                public void run() {
                    /** handler.sendEmptyMessage(0);执行 handler里面的handleMessage(Message msg) */
                    handler.sendEmptyMessage(0);
                }
            }, 0, SPACE);
        }
    }

    /**
     * 停止计数，释放timer资源
     */
    private void stopBackTime() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped here and startBackTime
            // builds a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * handler用来接收定时消息，更新录音音量大小
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs LRecordUtil,
        // so that thread must be the main one for these view updates.
        public void handleMessage(Message msg) {
            /** 更新mic图片 */
            updateMicStatus();
        }
    };

    /**
     * 获得当前显示Dialog的位置信息，相对于窗口左上角
     *
     * @return int[]长度为4的列表
     */
    public int[] getShowLocation() {
        // Precondition: showViewRecord has run, since guideRelat is null before then; the numbers
        // mean something only after the overlay is laid out.
        return getViewLocation(guideRelat);


    }

    /**
     * 获得一个view的位置信息，相对于窗口左上角
     *
     * @return view的位置信息，各元素计算标准如下 int[0]:左边位置信息 int[1]:顶部位置信息 int[2]:右边位置信息 int[3]:底部位置信息
     */
    private int[] getViewLocation(android.view.ViewGroup view) {
        int[] result = new int[4];
        int[] leftupLocation = new int[2];
        view.getLocationInWindow(leftupLocation);
        result[0] = leftupLocation[0];
        result[1] = leftupLocation[1];
        // Right and bottom add width and height to the top-left corner; corner (100, 300) with a
        // 412x412 size gives [100, 300, 512, 712].
        result[2] = leftupLocation[0] + view.getWidth();
        result[3] = leftupLocation[1] + view.getHeight();

        return result;
    }

    public int getDuringTime() {
        // Whole seconds, truncated, so 2.9 s gives 2; a result of zero or below, as with a press
        // under a second, becomes 1, so the result is never below 1.
        int dur = (int) ((endTime - startTime) / 1000);
        if (dur < 0 || dur == 0) {
            dur = 1;
        }
        return dur;
    }

    private BaseFragmentActivity activity;

    /**
     * 注册一个在录制回调的监听 变量
     */
    public void setOnHandlerFinishListener(OnHandleRecordListener onHandlerFinishListener) {
        mOnHandleRecordListener = onHandlerFinishListener;
    }

    /**
     * 解除 变量销毁
     */
    public void unresgistOnHandlerFinishListener() {
        if (mOnHandleRecordListener != null) {
            mOnHandleRecordListener = null;
        }
    }

    /**
     * Called from stopRecord with the action string the caller passed, after the recorder has been
     * stopped and released.
     */
    public interface OnHandleRecordListener {
        /**
         * @param currentAction 当前须执行的操作 cancel：取消 confirm:确定
         */
        void finishHandler(String currentAction);
    }


}
