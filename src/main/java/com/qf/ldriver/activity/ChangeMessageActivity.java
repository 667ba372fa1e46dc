/*
 * Shows the account-settings menu, where two rows open the edit-profile and change-phone screens.
 * The back button closes it. The screen registers itself with MyApplication so a global exit() can
 * finish it. onClick receives clicks for both rows and for layout_back; setLeftBtn is handed this
 * same listener.
 */
package com.qf.ldriver.activity;

import android.view.View;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.ui.BaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改账号信息:进入修改个人信息或更改手机号
 */
public class ChangeMessageActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_message);
        // Adding the activity to MyApplication's list lets exit() finish it. The application's
        // destroy callback removes it again.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void findViewById() {
        setViewTitle("修改账号信息");
        setLeftBtn(this);
    }

    @Override
    public void setListener() {
        findViewById(R.id.layout_change_message).setOnClickListener(this);
        findViewById(R.id.layout_change_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_change_message:
                jumpActivity(ChangeMineMessageActivity.class);
                break;
            case R.id.layout_change_phone:
                jumpActivity(ChangeMinePhoneActivity.class);
                break;
            // Reached through the listener passed to setLeftBtn, not through setListener.
            case R.id.layout_back:
                finishActivity();
                break;
        }
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        // This screen sends no request, so it has no JSON to build and returns null.
        return null;
    }
}
