/*
 * Resets a forgotten password by phone number. The user requests an SMS code, which the server
 * returns and the screen keeps in code, then enters that code and the new password twice. onClick
 * checks the inputs in a fixed order, and the first failed check shows a toast and returns; only
 * when all checks pass does getForget post the new password. A successful code request starts a
 * one-second Timer whose ticks go through handler, counting count down from 60 and re-enabling the
 * send button at zero; onDestroy stops that timer.
 */
package com.qf.ldriver.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.BaseModel;
import com.qf.ldriver.ui.model.CodeModel;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.md5.MD5;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the send-code, confirm and back buttons all route to onClick.
 */
public class ForgetActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_pwd)
    EditText etPwd;
    @Bind(R.id.et_pwd_again)
    EditText etPwdAgain;
    @Bind(R.id.tv_forget_sure)
    TextView tvForgetSure;
    @Bind(R.id.tv_code_send)
    TextView tvCodeSend;
    //倒计时控件
    private Timer timer = null;
    //倒计时剩余秒数
    private int count = 0;
    //验证码
    private String code = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_forget);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void findViewById() {
        ButterKnife.bind(this);
        setLeftBtn(this);
        setViewTitle("忘记密码");
    }

    /**
     * Both buttons share onClick, which branches on the view id.
     */
    @Override
    public void setListener() {
        tvCodeSend.setOnClickListener(this);
        tvForgetSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Send-code: the phone must be non-empty and pass LFormat.isMobileNum before a code is
            // requested.
            case R.id.tv_code_send:
                if (etPhone.getText().toString().trim().equals("") || etPhone.getText() == null) {
                    Toast.makeText(this, "请输入您的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!LFormat.isMobileNum(etPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }
                getCode();
                break;
            // Confirm: the checks run in the order phone, code, password length and password
            // match, and stop at the first failure.
            case R.id.tv_forget_sure:
                if (etPhone.getText().toString().trim().equals("") || etPhone.getText() == null) {
                    Toast.makeText(this, "请输入您的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!LFormat.isMobileNum(etPhone.getText().toString().trim())) {
                    Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The entry is compared with code as received from the SMS request. code starts as
                // "", so before any code arrives an empty entry fails the first check and any
                // other entry fails the second.
                if (etCode.getText().toString().trim().equals("") || etCode.getText() == null) {
                    Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!etCode.getText().toString().trim().equals(code)) {
                    Toast.makeText(this, "验证码不正确!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etPwd.getText().toString().trim().equals("") || etPwd.getText() == null) {
                    Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (etPwd.getText().toString().trim().length() < 6) {
                    Toast.makeText(this, "新密码不得少于六位!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both fields are trimmed before the comparison, so leading or trailing spaces do
                // not cause a mismatch.
                if (!etPwdAgain.getText().toString().trim().equals(etPwd.getText().toString().trim())) {
                    Toast.makeText(this, "新密码与确认密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }
                getForget();
                break;
            case R.id.layout_back:
                finishActivity();
                break;
        }
    }

    /*
     * 忘记密码修改 User/forgetpwd
     * 参数：
     * mobile:手机号
     * password:密码（两次MD5）
     * */
    public JSONObject getForgetJSONObject() throws JSONException {
        // Reset request: the mobile number, the password passed through MD5.encoding twice (the
        // hash of the hash), and the typed code so that the server also checks it.
        JSONObject mJson = new JSONObject();
        mJson.put("action", "User/forgetpwd");
        mJson.put("mobile", etPhone.getText().toString().trim());
        mJson.put("password", MD5.encoding(MD5.encoding(etPwd.getText().toString().trim())));
        mJson.put("code", etCode.getText().toString().trim());//服务器核对验证码
        return mJson;
    }

    /**
     * Posts the reset. Code 200 closes the screen after a toast, 310 and 1 get fixed messages, and
     * any other code shows the server's message; parse errors are only logged, and the progress
     * dialog closes on every path.
     */
    private void getForget() {
        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getForgetJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel entiy = (BaseModel) fromJosn(t, null, BaseModel.class);
                        if (entiy.code == 200) {
                            Toast.makeText(ForgetActivity.this, "修改密码成功!", Toast.LENGTH_SHORT).show();
                            finishActivity();
                        } else if (entiy.code == 310) {
                            Toast.makeText(ForgetActivity.this, "新密码与旧密码相同!", Toast.LENGTH_SHORT).show();
                        } else if (entiy.code == 1) {
                            Toast.makeText(ForgetActivity.this, "该帐号不存在!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForgetActivity.this, entiy.message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customProDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Hands the failure to the base class with null, then closes the progress
                    // dialog.
                    onBaseFailure(null);
                    customProDialog.dismiss();
                }
            });
        } catch (Exception e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * SMS code request used by getCode, sent with type "2".
     */
    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Sendsms/index");
        mJson.put("mobile", etPhone.getText().toString().trim());
        mJson.put("type", "2");
        return mJson;
    }

    /**
     * Asks for an SMS code. On 200 the returned code is stored for the local comparison and the
     * countdown starts; 310 and 311 get fixed messages, and other codes show the server message.
     */
    private void getCode() {

        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        CodeModel entiy = (CodeModel) fromJosn(t, null, CodeModel.class);
                        if (entiy.code == 200) {
                            // Overwrites any earlier code, so the local check accepts only the
                            // latest code.
                            code = entiy.getVerifi();
                            startTimeCode();
                        } else if (entiy.code == 310) {
                            Toast.makeText(ForgetActivity.this, "手机号已注册过!", Toast.LENGTH_LONG).show();
                        } else if (entiy.code == 311) {
                            Toast.makeText(ForgetActivity.this, "该手机号未注册!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ForgetActivity.this, entiy.message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customProDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    customProDialog.dismiss();
                }
            });
        } catch (Exception e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * 发送验证码倒计时
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created handler, which is the thread constructing the activity,
        // so it may update tvCodeSend while the Timer thread only sends messages. Starting from
        // 60, the first tick shows 59 and the 60th brings count to 0 and stops the countdown.
        @Override
        public void handleMessage(Message msg) {
            count--;
            if (count <= 0) {
                stopTimeCode();
            } else {
                tvCodeSend.setText(count + "秒可重发");
            }
        }
    };

    /**
     * 发送验证码倒计时
     */
    private void startTimeCode() {

        // Locks the phone field so the number cannot change after the code was sent; stopTimeCode
        // does not unlock it.
        etPhone.setFocusable(false);
        etPhone.setFocusableInTouchMode(false);
        // Reset on each start, so a new request restarts the countdown at 60.
        count = 60;
        // Disabling clicks blocks a second code request while the countdown runs.
        tvCodeSend.setClickable(false);
        tvCodeSend.setBackgroundResource(R.drawable.shape_gray);
        // Reuses an existing timer. stopTimeCode cancels it and sets it to null, so the next start
        // creates a new Timer, which matters because a cancelled Timer cannot schedule more tasks.
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick fires at once (delay 0), then one fires every 1000 ms.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * 停止验证码倒计时
     */
    private void stopTimeCode() {

        // Cancels and drops the timer so no further ticks are scheduled; the timer is left alone
        // when no countdown is running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        tvCodeSend.setClickable(true);// true 可触碰，false 不可触碰
        // Restores the label and background that startTimeCode replaced.
        tvCodeSend.setText("发送验证码");
        tvCodeSend.setBackgroundResource(R.drawable.select_login);

    }

    /**
     * Stops the countdown when the activity is destroyed, so the Timer thread stops sending ticks
     * to handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeCode();
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }
}
