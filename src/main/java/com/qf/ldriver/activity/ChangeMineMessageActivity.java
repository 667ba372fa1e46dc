/*
 * Lets the driver edit their name and ID card number. On creation it posts a User/personal request
 * and fills the form from the reply, keeping the loaded name and ID card in fields. The confirm
 * button checks the input against those values and IDCardUtils, then posts User/personal_save. On
 * a 200 reply to the save it posts a refresh event and closes. The vehicle number is shown but
 * locked, and it is never sent.
 */
package com.qf.ldriver.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.BaseBean;
import com.qf.ldriver.ui.model.MineMessageBean;
import com.qf.ldriver.utils.IDCardUtils;
import com.qf.ldriver.utils.LUserUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 修改个人信息
 */
public class ChangeMineMessageActivity extends BaseFragmentActivity {
    @Bind(R.id.edit_name)
    EditText editName;
    @Bind(R.id.edit_num)
    EditText editNum;
    @Bind(R.id.edit_id_num)
    EditText editIdNum;
    @Bind(R.id.text_ok)
    TextView text_ok;
    /**
     * name and idNum hold the form values read at the last confirm tap. username and idcard hold
     * what the server returned and are used to detect an unchanged submission.
     */
    private String name;
    private String idNum;
    private String username;
    private String idcard;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_mine_message);
        MyApplication.getInstance().addActivity(this);
        // The @Bind fields stay null until this call, so any use of them, including the load
        // started next, must come after it.
        ButterKnife.bind(this);
        loadNetData();
    }

    /**
     * Fetches the profile with the request from getJSONObject. The progress dialog closes on every
     * path: success, failure, a parse or view error, or a JSONException while building the
     * request.
     */
    private void loadNetData() {
        customProDialog.showProDialog("正在加载...");
            try {
                postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            MineMessageBean entiy = (MineMessageBean) fromJosn(s, null, MineMessageBean.class);
                            // Only code 200 fills the form. Any other code shows the server's
                            // message and leaves the fields empty.
                            if (entiy.getCode() == 200) {
                                username = entiy.getUsername();
                                idcard = entiy.getIdcard();
                                editName.setText(entiy.getUsername());
                                // Places the cursor after the loaded name. A null name throws here
                                // and is caught below, which leaves the rest of the form unfilled.
                                editName.setSelection(entiy.getUsername().length());
                                editNum.setText(entiy.getVehicleno());
                                // The vehicle number is display-only: it can't be clicked or
                                // focused, and saveJson does not include it.
                                editNum.setClickable(false);
                                editNum.setFocusable(false);
                                editIdNum.setText(entiy.getIdcard());
                            } else {
                                Toast.makeText(ChangeMineMessageActivity.this, entiy.getMessage(), Toast.LENGTH_SHORT).show();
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
    public void findViewById() {
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = editName.getText().toString();
                idNum = editIdNum.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(ChangeMineMessageActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(idNum)) {
                    Toast.makeText(ChangeMineMessageActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                } else if (name.equals(username) && idNum.equals(idcard)) {
                    Toast.makeText(ChangeMineMessageActivity.this, "请修改内容后再次提交", Toast.LENGTH_SHORT).show();
                } else {
                    // The ID number is checked locally with IDCardUtils before any request is
                    // made.
                    boolean identityCard = IDCardUtils.isIdentityCard(idNum);
                    if (!identityCard){
                        Toast.makeText(ChangeMineMessageActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                    }else {
                        saveMineMessage();
                    }
                }
            }
        });
    }

    /**
     * Builds the save request from the name and idNum captured at the confirm tap, plus the stored
     * user's id.
     */
    public JSONObject saveJson() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "User/personal_save");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        mJson.put("username", name);
        mJson.put("idcard", idNum);
        return mJson;
    }

    /**
     * Posts the save. On code 200 it shows the server message, posts the "MineMessageRefresh"
     * string on the default EventBus and finishes; otherwise it shows the message and stays open.
     */
    private void saveMineMessage() {
        customProDialog.showProDialog("正在加载...");
            try {
                postDataTask(saveJson(), new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            BaseBean entiy = (BaseBean) fromJosn(s, null, BaseBean.class);
                            if (entiy.getCode() == 200) {
                                Toast.makeText(ChangeMineMessageActivity.this, entiy.getMessage(), Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post("MineMessageRefresh");
                                finishActivity();
                            } else {
                                Toast.makeText(ChangeMineMessageActivity.this, entiy.getMessage(), Toast.LENGTH_SHORT).show();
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
        setViewTitle("修改个人信息");
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "User/personal");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        return mJson;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }
}
