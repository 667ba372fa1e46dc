/*
 * Push-to-talk screen: holding imageIntercom records a voice clip for the group, holding imageDesk
 * records one for a single desk account, and releasing sends it through JMessageClientUtil.
 * onTouch turns presses into LRecordUtil calls and keeps the press state in type, isActionUp and
 * the timestamps. finishHandler, registered as mRecordUtil's listener, receives a type and uses it
 * to pick the target. loadData starts AreaNumService when it is not running and fetches groupId
 * and vehicleno, which group sends need. EventMain events delivered on the main thread update the
 * speaker banner and the group head count.
 */
package com.qf.ldriver.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.im.api.BasicCallback;

import com.qf.ldriver.R;
import com.qf.ldriver.service.AreaNumService;
import com.qf.ldriver.ui.BaseFragment;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.AreaNum;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.GroupInfoModel;
import com.qf.ldriver.utils.JMessageClientUtil;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.LRecordUtil;
import com.qf.ldriver.utils.LUserUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class IntercomFragment extends BaseFragment implements
        View.OnTouchListener, LRecordUtil.OnHandleRecordListener {

    @Bind(R.id.image_intercom)
    ImageView imageIntercom;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.layout_name)
    RelativeLayout layoutName;

    @Bind(R.id.tv_areanum)
    TextView tvAreanum;

    @Bind(R.id.image_desk)
    ImageView imageDesk;

    private View view;
    private LRecordUtil mRecordUtil;

    /**
     * Which button the current press came from: "2" for imageIntercom (group send), "1" for
     * imageDesk (single send). It is set on every touch and handed to stopRecord.
     */
    private String type;
    /**
     * Start and end of the current press in milliseconds, used to measure how long the button was
     * held.
     */
    private long downStartTime = 0;
    private long downEndTime = 0;
    /**
     * Time of the previous ACTION_DOWN, whether it was acted on or swallowed; a new DOWN within
     * 600 ms of it is swallowed.
     */
    private long downTime = 0;
    /**
     * True while no recording is in progress. ACTION_DOWN starts one only when this is true, and
     * UP or CANCEL finishes one only when it is false, so a second UP cannot stop the same
     * recording again.
     */
    private boolean isActionUp = true;
    /**
     * Holds the group id from getGroup's reply as a decimal string; it stays null until that reply
     * succeeds.
     */
    private String groupId;
    /**
     * Sent as the "vehicleno" extra with every voice message; replaced by the value from
     * getGroup's reply.
     */
    private String vehicleno = "";

    /**
     * Static, so this tab's visibility can be read without a fragment instance; setUserVisibleHint
     * keeps it in step.
     */
    public static boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_intercom, null);
        // initView binds from the field view, so it must run after the inflate above.
        initView();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Binding comes first because the listener calls below use the fields it fills.
        ButterKnife.bind(this, view);
        setViewTitle(view, "对讲");
        imageIntercom.setOnTouchListener(this);
        imageDesk.setOnTouchListener(this);
        mRecordUtil = new LRecordUtil();
        mRecordUtil.setOnHandlerFinishListener(this);
        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        if (!LFormat.isServiceWork(getActivity(), AreaNumService.class
                .getName())) {
            Intent serviceIntent = new Intent(getActivity(),
                    AreaNumService.class);
            getActivity().startService(serviceIntent);
        }
        // Runs on every loadData call, refreshing groupId and vehicleno from the server.
        getGroup();
    }

    @Override
    public void finishHandler(String type) {
        System.out.println("type=======" + type);
        if (type.equals("2")) {
            customProDialog.showProDialog("发送中..");
            File voiceFile = new File(getActivity().getExternalCacheDir()
                    + "/record/tempRecord.amr");

            Map<String, String> map = new HashMap<String, String>();
            map.put("vehicleno",vehicleno);
            // groupId is still null or not numeric when getGroup has not yet succeeded: nothing
            // can be sent then.
            long gid;
            try {
                gid = Long.parseLong(groupId);
            } catch (NumberFormatException e) {
                customProDialog.dismiss();
                Toast.makeText(getActivity(), "发送失败,未获取到群组", Toast.LENGTH_LONG).show();
                return;
            }
            JMessageClientUtil.sendGroupVoiceMessage(gid, voiceFile, mRecordUtil.getDuringTime(),map,
                    new BasicCallback() {

                        @Override
                        public void gotResult(int responseCode, String s) {
                            // A response code of 0 means the send succeeded; any other code is
                            // shown together with the reason text.
                            if (responseCode == 0) {
                                Toast.makeText(getActivity(), "发送成功!",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(
                                        getActivity(),
                                        "发送失败，错误码:" + responseCode + ",原因:"
                                                + s, Toast.LENGTH_LONG).show();
                            }
                            customProDialog.dismiss();
                        }
                    });
        } else {
            customProDialog.showProDialog("发送中..");
            File voiceFile = new File(getActivity().getExternalCacheDir()
                    + "/record/tempRecord.amr");

            Map<String, String> map = new HashMap<String, String>();
            map.put("vehicleno",vehicleno);
            // The single-chat target comes from the stored user, so it does not depend on
            // getGroup's reply apart from the vehicleno extra.
            JMessageClientUtil.sendSingleVoiceMessage(LUserUtil.getInstance().getUser(getActivity()).getDesksidJG(),
                    voiceFile, mRecordUtil.getDuringTime(),map,
                    new BasicCallback() {

                        @Override
                        public void gotResult(int responseCode, String s) {
                            if (responseCode == 0) {
                                Toast.makeText(getActivity(), "发送成功!",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(
                                        getActivity(),
                                        "发送失败，错误码:" + responseCode + ",原因:"
                                                + s, Toast.LENGTH_LONG).show();
                            }
                            customProDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Every event is consumed (returns true), so the button receives the whole gesture. On API 23
     * and above without RECORD_AUDIO, a touch only triggers the permission request. Otherwise DOWN
     * starts a recording and UP or CANCEL ends it. Any other action, such as a move, calls
     * addTextView while the finger is inside the bounds from getShowLocation and addImageView
     * outside them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isStartPermission()) {
            requestPer();
        } else {
            // type is set on every event, so each DOWN and UP uses the button that received it.
            switch (v.getId()) {
                case R.id.image_intercom:
                    type = "2";
                    break;
                case R.id.image_desk:
                    type = "1";
                    break;
            }
            // The button goes back to the idle drawable on every UP or CANCEL, even when no
            // recording was running.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                downEndTime = System.currentTimeMillis();
                if (type.equals("2")) {
                    imageIntercom.setImageResource(R.drawable.btn_dj_n);
                } else {
                    imageDesk.setImageResource(R.drawable.btn_dj_n);
                }
                if (!isActionUp) {
                    // A press of 600 ms or less discards the clip; a longer press stops the
                    // recording and sends it. For example, DOWN at 1000 and UP at 1500 is 500 ms
                    // and is dropped. A cancelled touch drops it too.
                    if ((downEndTime - downStartTime) <= 600 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mRecordUtil.removeRecord();
                    } else {
                        // The type passed here is the one finishHandler later uses to choose
                        // between group and single send.
                        mRecordUtil.stopRecord((BaseFragmentActivity) getActivity(), type);
                    }
                    isActionUp = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downStartTime = System.currentTimeMillis();
                long downtime = System.currentTimeMillis();
                // A DOWN within 600 ms of the previous DOWN is swallowed. For example, DOWN at
                // 1000 and again at 1400 gives 400 ms, so the second DOWN starts nothing. downTime
                // still moves to 1400, so a third DOWN at 1900 (500 ms later) is swallowed too.
                if ((downtime - downTime) <= 600) {
                    downTime = downtime;
                    return true;
                }
                downTime = downtime;
                if (isActionUp) {
                    if (type.equals("2")) {
                        imageIntercom.setImageResource(R.drawable.btn_dj_pre);
                    } else {
                        imageDesk.setImageResource(R.drawable.btn_dj_pre);
                    }
                    // isActionUp is cleared here, so the next UP or CANCEL goes on to stop or
                    // remove this recording.
                    isActionUp = false;
                    mRecordUtil.showViewRecord(getActivity(), R.id.layout_main_id);
                }
            } else {
                // location is compared as left, top, right, bottom against the raw screen
                // coordinates of the touch.
                int[] location = mRecordUtil.getShowLocation();
                if (event.getRawX() >= location[0]
                        && event.getRawY() >= location[1]
                        && event.getRawX() <= location[2]
                        && event.getRawY() <= location[3]) {
                    mRecordUtil.addTextView(getActivity());
                } else {
                    mRecordUtil.addImageView(getActivity());
                }
            }
        }
        return true;
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "User/groupid");
        mJson.put("userid", LUserUtil.getInstance().getUser(getActivity()).getUserid() + "");
        return mJson;
    }

    /**
     * 获取群组id
     */
    private void getGroup() {
        // The dialog is dismissed on every path: on failure, on success after parsing or after its
        // exception, and when building or posting the request throws.
        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getJSONObject(),
                    new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            onBaseFailure(null);
                            customProDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(String t) {
                            try {
                                // A parse failure lands in the catch below, which reports it; groupId and
                                // vehicleno keep their earlier values.
                                GroupInfoModel entiy = (GroupInfoModel) fromJosn(t, null,
                                        GroupInfoModel.class);
                                if (entiy.code == 200) {
                                    // Stored as a decimal string; finishHandler parses it back
                                    // with Long.parseLong.
                                    groupId = entiy.getGroupidJG() + "";
                                    vehicleno = entiy.getVehicleno();
                                } else {
                                    // Any other code leaves groupId and vehicleno unchanged and
                                    // shows the server's message.
                                    Toast.makeText(getActivity(),
                                            entiy.message, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onBaseFailure(null);
                            }
                            customProDialog.dismiss();
                        }


                    });
        } catch (Exception e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views after the view is destroyed; if the fragment later creates a new
        // view, initView binds again.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    // 判断是否开启了权限
    private boolean isStartPermission() {
        // True below API 23, where permissions are granted at install time, or when RECORD_AUDIO
        // is already granted.
        return !(LFormat.getAndroidOSVersion() >= 23
                && ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED);
    }

    // 请求权限
    private void requestPer() {
        if (LFormat.getAndroidOSVersion() >= 23
                && ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The result goes to the activity with request code 11; onTouch checks the permission
            // again on the next touch.
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    android.Manifest.permission.RECORD_AUDIO}, 11);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint just set, so isVisible follows isVisibleToUser.
        if (this.getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    /**
     * Called by EventBus on the main thread for each posted EventMain. Type "3" shows the speaker
     * banner with the entity's text, "4" hides it, and "7" shows group size and online count and
     * needs an AreaNum entity. Other types are ignored.
     */
    public void onEventMainThread(EventMain eventMain) {
        if (eventMain.getType().equals("3")) {
            // 对讲
            layoutName.setVisibility(View.VISIBLE);
            tvName.setText(eventMain.getEntity().toString());
        } else if (eventMain.getType().equals("4")) {
            // 对讲结束
            layoutName.setVisibility(View.GONE);
        } else if (eventMain.getType().equals("7")) {
            // 显示实时群人数
            AreaNum areaNum = (AreaNum) eventMain.getEntity();
            tvAreanum.setText("群组人数:" + areaNum.getNumber() + "人 , 在线人数:"
                    + areaNum.getNownumber() + "人");

        }
    }

}
