/*
 * Shows the about screen with the installed app version and a contact number that can be dialed
 * after confirmation. The base activity's hooks set the layout and register the activity with
 * MyApplication, wire the views, and set the title and back button. A tap on the number opens a
 * confirmation dialog, and only its OK button builds a direct call intent. That intent is started
 * only when the CALL_PHONE permission is already granted.
 */
package com.qf.ldriver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.CustomHintDialog;
import com.qf.ldriver.ui.BaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutOurActivity extends BaseFragmentActivity {
    private TextView tv_version;
    private TextView text_app_tel;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_about_our);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void findViewById() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        text_app_tel = (TextView) findViewById(R.id.text_app_tel);
        // Nothing is dialed on the tap itself; the dialog must be confirmed first.
        text_app_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomHintDialog customHintDialog = new CustomHintDialog(AboutOurActivity.this);
                customHintDialog.setTxtTitle("确认拨打电话?");
                customHintDialog.setOkBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customHintDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-5550100"));
                        // ACTION_CALL needs CALL_PHONE. If that permission is not granted,
                        // confirming does nothing, because no permission request is made here.
                        if (ActivityCompat.checkSelfPermission(AboutOurActivity.this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }
                    }
                });
                customHintDialog.show();
            }
        });
        tv_version.setText("当前版本号:v" + getAppVersionName(AboutOurActivity.this));
    }

    /**
     * Reads versionName for this package from PackageManager. It returns an empty string when the
     * name is null or empty or when the lookup throws, and the label then shows only its prefix.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    public void setListener() {
        setViewTitle("联系我们");
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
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
