/*
 * Message tab with a system-message row and a button that opens the friend list. loadData posts a
 * "Driver/driverlist" request for the user's area and, on code 200, stores the returned list
 * through MyApplication.sUtils.setFriendData. Tapping the system-message row opens
 * SystemMessageInfoActivity; onResume and each "9" EventMain call loadUnRead and refreSysLastMsg.
 * initTitle binds the views and subscribes to EventBus, and onDestroyView undoes both.
 */
package com.qf.ldriver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qf.ldriver.R;
import com.qf.ldriver.activity.FriendActivity;
import com.qf.ldriver.activity.SystemMessageInfoActivity;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.ui.BaseFragment;
import com.qf.ldriver.ui.model.DriverListBean;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.utils.LUserUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.layout_system_msg)
    RelativeLayout layoutSystemMsg;

    @Bind(R.id.rc_unread_message_icon)
    ImageView rcUnreadMessageIcon;
    @Bind(R.id.rc_unread_message)
    TextView rcUnreadMessage;

    private View view;
    public int count = 0;

    /**
     * 加载本区司机列表,存为好友缓存(好友列表页读取)
     */
    @Override
    public void loadData() {
        try {
            // Only onSuccess is overridden. A reply with any code other than 200 leaves the stored
            // friend data unchanged.
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        DriverListBean bean = new Gson().fromJson(s, DriverListBean.class);
                        if (bean.code == 200) {
                            MyApplication.sUtils.setFriendData(bean.getList());
                        }
                    } catch (Exception e) {// 不是JSON的应答(如错误页)
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_message, null);
        initTitle();
        return view;
    }

    private void loadUnRead() {

    }

    private void refresh() {

    }

    /**
     * 初始化头部导航
     */
    private void initTitle() {
        setViewTitle(view, "消息");
        setRightText(view, "好友列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(FriendActivity.class);
            }
        });
        // Binding must come before setOnClickListener, which uses layoutSystemMsg.
        ButterKnife.bind(this, view);
        layoutSystemMsg.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Driver/driverlist");
        // The area filter is the logged-in user's areaid.
        mJson.put("areaid", LUserUtil.getInstance().getUser(getActivity()).getAreaid());
        return mJson;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnRead();
        refreSysLastMsg();
        removeMessage();
    }

    private void removeMessage() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the system-message row is routed here; the friend-list button has its own listener.
        switch (v.getId()) {
            case R.id.layout_system_msg:
                jumpActivity(SystemMessageInfoActivity.class);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(EventMain eventMain) {
        // Type "9" triggers the same calls as onResume except removeMessage; other types are
        // ignored.
        if (eventMain.getType().equals("9")) {
            loadUnRead();
            refreSysLastMsg();
        }
    }

    /**
     * 系统消息
     */
    private void refreSysLastMsg() {

    }


}
