/*
 * Shows the body of one notice. It reads the notice id and title from the launching intent, posts
 * a User/message_web request for that id, and renders the raw response as HTML in a scrolling text
 * view.
 */
package com.qf.ldriver.activity;

import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.ui.BaseFragmentActivity;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾校通知详情
 */
public class DriverNoticeMessageActivity extends BaseFragmentActivity{
    @Bind(R.id.text_driver_notice_message)
    TextView text_driver_notice_message;
    @Bind(R.id.scroll_view)
    ScrollView scroll_view;
    /**
     * Both are set from intent extras in setContentView and are null if those extras were absent.
     */
    private String mesid;
    private String title;
    /**
     * The views must be bound before loadNetData, because its callback writes to
     * text_driver_notice_message.
     */
    @Override
    public void setContentView() {

        setContentView(R.layout.activity_driver_notice_message);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
        if (getIntent()!=null){
            mesid = getIntent().getStringExtra("mesid");
            title = getIntent().getStringExtra("title");
            loadNetData();
        }
    }
    /**
     * Every response body is treated as HTML with no code check, so an error reply is also
     * displayed as text; the progress dialog closes on every path.
     */
    private void loadNetData(){
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        text_driver_notice_message.setText(Html.fromHtml(s));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customProDialog.dismiss();
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);

                    customProDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Uses title, which setContentView fills from the intent, so that method must have run before
     * this one.
     */
    @Override
    public void findViewById() {
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        setViewTitle(title);
    }

    @Override
    public void setListener() {

    }

    /**
     * The request carries only the action and mesid; no user id is sent.
     */
    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action","User/message_web");
        mJson.put("mesid", mesid);
        return mJson;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }
}
