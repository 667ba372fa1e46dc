/*
 * Hosts the friends list. The layout is set, the activity is registered with MyApplication, and a
 * JMessageFragment is placed in the conversation container; the title-bar title is set in
 * setListener.
 */
package com.qf.ldriver.activity;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.fragment.JMessageFragment;
import com.qf.ldriver.ui.BaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 我的好友
 */
public class ConversationListActivity extends BaseFragmentActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.conversationlist);
        MyApplication.getInstance().addActivity(this);
        enterFragment();
    }

    @Override
    public void findViewById() {
    }

    /**
     * A new JMessageFragment replaces whatever is in the container, and the transaction is
     * committed without a back-stack entry.
     */
    private void enterFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_conversation, new JMessageFragment()).commit();
    }

    @Override
    public void setListener() {
        setViewTitle("我的好友");
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }
}
