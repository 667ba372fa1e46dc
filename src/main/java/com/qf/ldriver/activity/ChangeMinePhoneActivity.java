/*
 * Changes the account's phone number in two requests. The driver enters the current number, which
 * must match the stored user's mobile, and requests an SMS code. The returned code is kept, and a
 * 60-count resend countdown runs on a Timer whose ticks reach the UI through a Handler. Confirm
 * compares the typed code with the kept one and the new number with its repeat, then posts
 * User/upda_mobile. On success the stored user is cleared, JMessage is logged out and
 * LoginActivity is opened.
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

import cn.jpush.im.android.api.JMessageClient;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.BaseBean;
import com.qf.ldriver.ui.model.CodeModel;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.LUserUtil;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 修改手机号
 */
public class ChangeMinePhoneActivity extends BaseFragmentActivity {
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.tv_code_send)
    TextView tvCodeSend;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_phone_again)
    EditText etPhoneAgain;
    @Bind(R.id.text_ok)
    TextView textOk;
    @Bind(R.id.edit_phone)
    EditText edit_phone;
    /**
     * phone is the current number sent for the code, verifi is the code from the server reply, and
     * newPhone is the new number read at confirm time.
     */
    private String phone;
    private String verifi;
    private String newPhone;
    private Timer timer = null;
    /**
     * Counts down the resend wait; startTimeCode sets it to 60 and each tick lowers it by one.
     */
    private int count = 0;
    // 更改验证码倒计时控件
    private Handler handler = new Handler() {
        // Runs on the UI thread that created the Handler, so the Timer thread only sends empty
        // messages and all text changes happen here. With count at 60, the first tick shows 59,
        // and the 59th tick, about 58 seconds later, reaches 0 and stops the countdown.
        @Override
        public void handleMessage(android.os.Message msg) {
            count--;
            if (count <= 0) {
                stopTimeCode();
            } else {
                tvCodeSend.setText(count + "秒可重发");
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_mine_phone);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        // The account number is read once, when the listeners are set. A code is requested only
        // when the entered number is a valid mobile per LFormat and equals that account number.
        final String mobile = LUserUtil.getInstance().getUser(this).getMobile();
        tvCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = edit_phone.getText().toString();
                if (!LFormat.isMobileNum(phone)) {
                    Toast.makeText(ChangeMinePhoneActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (!mobile.equals(phone)){
                        Toast.makeText(ChangeMinePhoneActivity.this, "请输入正确的账户手机号", Toast.LENGTH_SHORT).show();
                    }else {
                        getVerificationCode();
                    }
                }
            }
        });
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String code = etCode.getText().toString();
                // The typed code is compared with the one from the send-code reply. Before any
                // code has been received, verifi is null and every typed code is rejected.
                if (!code.equals(verifi)) {
                    Toast.makeText(ChangeMinePhoneActivity.this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Both new-number fields are trimmed before they are compared, so surrounding
                    // spaces don't count as a difference.
                    newPhone = etPhone.getText().toString().trim();
                    String againPhone = etPhoneAgain.getText().toString().trim();
                    if (!newPhone.equals(againPhone)) {
                        Toast.makeText(ChangeMinePhoneActivity.this, "两次手机号输入不同", Toast.LENGTH_SHORT).show();
                    } else {
                        changePhone();
                    }
                }
            }
        });
    }

    /**
     * Posts the request from updateCode and closes the dialog on every path. Any code other than
     * 200 shows the server message and keeps the screen open.
     */
    private void changePhone() {
        customProDialog.showProDialog("正在加载...");
            try {
                postDataTask(updateCode(), new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            BaseBean entiy = (BaseBean) fromJosn(s, null, BaseBean.class);
                            if (entiy.getCode() == 200) {
                                // The stored user is cleared and JMessage is logged out before the
                                // activities close and the login screen opens.
                                LUserUtil.getInstance().clearUser(ChangeMinePhoneActivity.this);
                                JMessageClient.logout();
                                finishActivity();
                                MyApplication.getInstance().exit();
                                jumpActivity(LoginActivity.class);
                            } else {
                                Toast.makeText(ChangeMinePhoneActivity.this, entiy.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            customProDialog.dismiss();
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

    public JSONObject updateCode() throws JSONException {
        JSONObject sJson = new JSONObject();
        sJson.put("action", "User/upda_mobile");
        sJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        sJson.put("mobile", newPhone);
        sJson.put("code", etCode.getText().toString());//服务器核对发到原手机号的验证码
        return sJson;
    }

    /**
     * Requests the SMS code for phone. Code 200 stores the returned code and starts the countdown,
     * 310 and 311 each show a fixed message, and any other code shows the server's message. The
     * countdown starts only on 200, so after any other code the send button stays usable.
     */
    private void getVerificationCode() {
        customProDialog.showProDialog("正在加载...");
            try {
                postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            CodeModel entiy = (CodeModel) fromJosn(s, null, CodeModel.class);
                            if (entiy.code == 200) {
                                verifi = entiy.getVerifi();
                                startTimeCode();
                            } else if (entiy.code == 310) {
                                Toast.makeText(ChangeMinePhoneActivity.this, "手机号已注册过!", Toast.LENGTH_LONG).show();
                            } else if (entiy.code == 311) {
                                Toast.makeText(ChangeMinePhoneActivity.this, "该手机号未注册!", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ChangeMinePhoneActivity.this, entiy.message, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            customProDialog.dismiss();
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

    @Override
    public void setListener() {
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        setViewTitle("更改手机号");
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Sendsms/index");
        mJson.put("mobile", phone);
        mJson.put("type", "3");
        return mJson;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }
    // 验证码倒计时控件
    private void startTimeCode() {
        // Locks the current-number field once a code is sent, so the number matched against the
        // account can't change; stopTimeCode does not unlock it.
        edit_phone.setFocusable(false); // 设置输入框不可用
        edit_phone.setFocusableInTouchMode(false); // 禁止触摸获取焦点
        count = 60;
        tvCodeSend.setClickable(false);
        //初始化背景图片
        tvCodeSend.setBackgroundResource(R.drawable.shape_gray);
        // An existing Timer is reused, and each call schedules a new task with no delay and a 1000
        // ms period.
        if (timer == null) {
            timer = new Timer();
        }
        // 计时器开启
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopTimeCode() {
        // The cancelled Timer is dropped because it accepts no new tasks, so the next
        // startTimeCode must create a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        tvCodeSend.setClickable(true);
        tvCodeSend.setText("发送验证码");
        tvCodeSend.setBackgroundResource(R.drawable.select_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer so its thread does not keep sending ticks after the screen is gone.
        stopTimeCode();
    }
}
