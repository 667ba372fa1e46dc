/*
 * Shows a titled system-message screen whose message list is reset each time an EventBus event of
 * type "9" arrives. The screen registers with the default EventBus in findViewById and unregisters
 * in onDestroy, so it receives events only between those two calls. A reset clears the message
 * list, notifies the current adapter and then drops it.
 */
package com.qf.ldriver.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qf.ldriver.R;
import com.qf.ldriver.adapter.SystemMsgAdapter;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.SystemMsgInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final int messageCount = 20;
    private List<SystemMsgInfo> mSystemMsgInfoList = new ArrayList<>();
    private SystemMsgAdapter mSystemMsgAdapter = null;
    @Bind(R.id.lv_message)
    ListView lvMessage;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_system_msg_info);
    }

    @Override
    public void findViewById() {
        ButterKnife.bind(this);
        setViewTitle("系统消息");
        setLeftBtn(this);
        // Paired with the unregister in onDestroy. EventBus calls onEventMainThread on the main
        // thread for each EventMain that is posted.
        EventBus.getDefault().register(this);
        getSystemMsg();
    }


    @Override
    public void setListener() {
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finishActivity();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(EventMain eventMain) {
        // Only the string "9" triggers a reset; events of any other type are ignored.
        if (eventMain.getType().equals("9"))
            getSystemMsg();
    }

    private void getSystemMsg() {
        dataInit();
    }

    /**
     * 数据初始化
     */
    private void dataInit() {
        mSystemMsgInfoList.clear();
        // The adapter is notified before it is dropped, so a list still showing it redraws as
        // empty. Afterwards the field no longer refers to it.
        if (mSystemMsgAdapter != null) {
            mSystemMsgAdapter.notifyDataSetChanged();
            mSystemMsgAdapter = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
