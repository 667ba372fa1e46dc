/*
 * Logs a driver in with phone and password, signs them into the JMessage chat service, and then
 * opens MainActivity. If a saved user with a non-empty getDesksidJG value exists, findViewById
 * skips the form and does the chat login at once. Otherwise, onClick validates the fields and
 * getLogin posts the JSON from getJSONObject, saves the returned user, sets the push alias and
 * logs into chat. In both paths, any chat result leads to MainActivity, and Config.imLogin records
 * whether the chat login succeeded. The static toastFlag lets other code request a one-time dialog
 * when this screen next starts.
 */
package com.qf.ldriver.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.receiver.JMessageReceiver;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.Config;
import com.qf.ldriver.ui.model.UserModel;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.LUserUtil;
import com.qf.ldriver.utils.md5.MD5;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {


    @Bind(R.id.edit_phone)
    EditText editPhone;
    @Bind(R.id.edit_pwd)
    EditText editPwd;
    @Bind(R.id.text_login)
    TextView textLogin;
    @Bind(R.id.text_forget)
    TextView textForget;
    @Bind(R.id.text_register)
    TextView textRegister;
    /**
     * Static, so it survives across instances; setContentView reads it and resets it.
     */
    public static boolean toastFlag = false;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        if (toastFlag) {
            // Reset before the dialog is shown, so the dialog appears once each time the flag is
            // set.
            toastFlag = false;
            // Uses a default text when the receiver's stored message is empty; both dialog buttons
            // only close it.
            customDialog.showDialog("提示", JMessageReceiver.message.equals("") ? "用户异常登录,请重新登录!" : JMessageReceiver.message, "确定", "", false);
            customDialog.getSureBtn().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.cancel();
                }
            });
            customDialog.getCancelBtn().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.cancel();
                }
            });
        }
    }

    @Override
    public void findViewById() {
        // 判断登录过
        if (LUserUtil.getInstance().getUser(this) != null && !TextUtils.isEmpty(LUserUtil.getInstance().getUser(this).getDesksidJG())) {
            // Auto login needs both a stored user and a non-empty getDesksidJG. The phone is
            // filled into the form while the dialog covers the screen.
            customProDialog.showProDialog("加载中...");
            editPhone.setText(LUserUtil.getInstance().getUser(this).getPhone());
            // Both alias and tag are the saved user id.
            JPushInterface.setAlias(LoginActivity.this, LUserUtil.getInstance().getUser(LoginActivity.this).getUserid(), "" + LUserUtil.getInstance().getUser(LoginActivity.this).getUserid());
            JMessageClient.login(LUserUtil.getInstance().getUser(LoginActivity.this).getPhone(),
                    "123456", new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            // Only code 0 sets imLogin to true; 801003 also shows the code and
                            // message, and every result goes on to MainActivity.
                            if (i == 0) {
                                Config.imLogin = true;
                            } else if (i == 801003) {
                                Toast.makeText(LoginActivity.this, "错误码:" + i + ",message=" + s, Toast.LENGTH_LONG).show();
                                Config.imLogin = false;
                            } else {
                                Config.imLogin = false;
                            }
                            // Navigation starts before the progress dialog is dismissed.
                            jumpActivityAndFinish(MainActivity.class);
                            customProDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "User/login");
        mJson.put("mobile", editPhone.getText().toString());
        // The password is hashed twice, as MD5 of the MD5 of the typed text, so the request never
        // carries the typed password.
        mJson.put("password", MD5.encoding(MD5.encoding(editPwd.getText().toString())));
        return mJson;
    }

    private void getLogin() {
        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    System.out.println("error===" + errorNo);
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        // fromJosn parses the reply into UserModel; only code 200 counts as
                        // success, and any other code shows the server's message.
                        UserModel entiy = fromJosn(t, null, UserModel.class);
                        if (entiy.code == 200) {
                            // The form's phone is added to the saved user because the chat login
                            // below reads it back through LUserUtil.
                            entiy.setPhone(editPhone.getText().toString().trim());
                            LUserUtil.getInstance().setUser(LoginActivity.this, entiy);
                            JPushInterface.setAlias(LoginActivity.this, LUserUtil.getInstance().getUser(LoginActivity.this).getUserid(), "" + LUserUtil.getInstance().getUser(LoginActivity.this).getUserid());
                            // Same result handling as the auto-login path in findViewById.
                            JMessageClient.login(LUserUtil.getInstance().getUser(LoginActivity.this).getPhone(),
                                    "123456", new BasicCallback() {
                                        @Override
                                        public void gotResult(int i, String s) {
                                            if (i == 0) {
                                                Config.imLogin = true;
                                            } else if (i == 801003) {
                                                Toast.makeText(LoginActivity.this, "错误码:" + i + ",message=" + s, Toast.LENGTH_LONG).show();
                                                Config.imLogin = false;
                                            } else {
                                                Config.imLogin = false;
                                            }
                                            jumpActivityAndFinish(MainActivity.class);
                                            customProDialog.dismiss();
                                        }
                                    });
                        } else {
                            Toast.makeText(LoginActivity.this, entiy.message, Toast.LENGTH_LONG).show();
                            customProDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parsing error goes to the same base failure handler as a network
                        // failure.
                        onBaseFailure(null);
                    }
                }
            });
        } catch (Exception e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @OnClick({R.id.text_login, R.id.text_forget, R.id.text_register})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_login://登录
                // Checks run in order and stop at the first failure: empty phone, phone format by
                // LFormat.isMobileNum, empty password, then a trimmed password shorter than six
                // characters. Only then is getLogin called.
                if (editPhone.getText().toString().trim().equals("") || editPhone.getText() == null) {
                    Toast.makeText(this, "请输入您的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!LFormat.isMobileNum(editPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (editPwd.getText().toString().trim().equals("") || editPwd.getText() == null) {
                    Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (editPwd.getText().toString().trim().length() < 6) {
                    Toast.makeText(this, "密码不得少于六位!", Toast.LENGTH_SHORT).show();
                    return;
                }
                getLogin();
                break;
            case R.id.text_forget://忘记密码
                jumpActivity(ForgetActivity.class);
                break;
            case R.id.text_register://注册
                jumpActivity(RegisterActivity.class);
                break;
        }
    }

}
