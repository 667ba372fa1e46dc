/*
 * Shows one notice page in a WebView. The title and the message id both come from the launching
 * intent. The left title button finishes the screen, and the base activity loads the URL that
 * setLoadUrl builds.
 */
package com.qf.ldriver.web;

import android.view.View;
import android.webkit.WebView;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.ui.BaseWebViewActivity;
import com.qf.ldriver.ui.model.Config;

/**
 * 通知详情网页(extra mesid, title)
 */
public class DriverWeb extends BaseWebViewActivity {

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_driver_web);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void findViewById() {
        setViewTitle(getIntent().getStringExtra("title"));
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public WebView initWebView() {
        return (WebView) findViewById(R.id.web_view);
    }

    @Override
    public String setLoadUrl() {
        // With mesid 15 this gives Config.BASE_URL followed by User/message_web&mesid=15; if the
        // extra is absent, the concatenation appends the text null.
        return Config.BASE_URL + "User/message_web&mesid=" + getIntent().getStringExtra("mesid");
    }
}
