/*
 * Shows the driver's account page and runs its actions against the server. Every request is a JSON
 * body with an action key, sent through postDataTask, with the shared progress dialog shown before
 * sending and dismissed by the callbacks. loadData fills in the name, order count, expiry, balance
 * and payment type, and it records the expiry stamp. The renewal tap chains loadNetTime,
 * loadStandard, a plan dialog and renewal; a successful renewal posts a string event that makes
 * onEventMainThread call loadData again. The other rows open screens, clear the cache or check for
 * a newer build. Logout first reports the car as returned and then clears the session.
 */
package com.qf.ldriver.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;

import com.google.gson.Gson;
import com.qf.ldriver.R;
import com.qf.ldriver.activity.AboutOurActivity;
import com.qf.ldriver.activity.ChangeMessageActivity;
import com.qf.ldriver.activity.DriverNoticeActivity;
import com.qf.ldriver.activity.LoginActivity;
import com.qf.ldriver.activity.OverOrderActivity;
import com.qf.ldriver.activity.PayMentRecordsActivity;
import com.qf.ldriver.activity.TopUpActivity;
import com.qf.ldriver.baidu.utils.LBaiduLocUtil;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.CustomHintDialog;
import com.qf.ldriver.custom.view.CustomXuFeiDialog;
import com.qf.ldriver.ui.BaseFragment;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.MineBean;
import com.qf.ldriver.ui.model.PostMessageBean;
import com.qf.ldriver.ui.model.StandardBean;
import com.qf.ldriver.utils.LUserUtil;
import com.qf.ldriver.utils.SPUtils;

import de.greenrobot.event.EventBus;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.text_name)
    TextView textName;
    @Bind(R.id.image_xiugai)
    ImageView imageXiugai;
    @Bind(R.id.text_num)
    TextView textNum;
    @Bind(R.id.text_time)
    TextView textTime;
    @Bind(R.id.layout_driver_notice)
    RelativeLayout layout_driver_notice;
    @Bind(R.id.layout_payment_records)
    RelativeLayout layout_payment_records;
    @Bind(R.id.layout_top_up)
    RelativeLayout layout_top_up;
    @Bind(R.id.layout_about_our)
    RelativeLayout layout_about_our;
    @Bind(R.id.layout_clear_cache)
    RelativeLayout layout_clear_cache;
    @Bind(R.id.layout_over_order)
    RelativeLayout layout_over_order;
    @Bind(R.id.layout_check_version)
    RelativeLayout layout_check_version;
    @Bind(R.id.text_logout)
    TextView text_logout;
    @Bind(R.id.text_renewal)
    TextView text_renewal;
    @Bind(R.id.text_balance)
    TextView text_balance;
    @Bind(R.id.layout_xufei)
    RelativeLayout layout_xufei;
    /**
     * Root of the inflated layout, kept so that initTitle can set the title on it.
     */
    private View view;
    /**
     * months and years hold the fee strings from the fee-standard reply and are used only to label
     * the renewal dialog.
     */
    private String months;
    private String years;
    /**
     * The plan chosen in the renewal dialog. It is set just before renewal runs, because
     * loadRenewalJson reads this field to build the request.
     */
    private String type;
    private String viptime;
    /**
     * Expiry time in seconds, taken from the account reply. It stays 0 until a load succeeds, so
     * stamp * 1000 is 0, which is below any positive server time, and the renewal flow goes ahead.
     */
    private long stamp;
    /**
     * Server time converted to milliseconds in loadNetTime; it is compared with stamp * 1000.
     */
    private long currentTimeMillis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes are not resolved against a container.
        // The fragment framework attaches the returned view itself.
        view = inflater.inflate(R.layout.layout_mine, null);
        // Binding has to happen before initTitle and before any loadData callback writes to the
        // fields.
        ButterKnife.bind(this, view);
        // Registered with the views and unregistered in onDestroyView, when they are unbound.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
        return view;
    }

    private void initView() {
        LUserUtil.getInstance().getUser(getActivity()).getUserid();
        new ArrayList<>();
    }

    private void initTitle() {
        setViewTitle(view, " 账户管理");
    }

    /**
     * Data is refreshed each time the fragment becomes visible with its views bound, for example
     * when a pager swipes to it, and not in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && textName != null) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // The progress dialog is shown here and closed in onSuccess, in onFailure, or in the outer
        // catch if the body cannot be built.
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // Any response shape is parsed as MineBean; a body that is not valid JSON
                    // is caught below and only dismisses the progress dialog.
                    try {
                        MineBean bean = new Gson().fromJson(s, MineBean.class);
                        System.out.println("======个人中心" + s);
                        // Any code other than 200 leaves the views as they are, and the dialog is
                        // still dismissed below.
                        if (bean.getCode() == 200) {//200成功
                            textName.setText(bean.getVehicleno());
                            // The count is joined into the label text; for example, a mynumber of
                            // 3 shows the label, then 3, then the unit.
                            textNum.setText("今日抢单数 : " + bean.getMynumber() + "单");
                            EventMain eventMain = new EventMain<>();
                            eventMain.setType("5");
                            // Appending "" turns the number into text, so a number of 7 is posted
                            // as "7" with type "5" to whatever subscribers are registered.
                            eventMain.setEntity(bean.getNumber() + "");
                            EventBus.getDefault().post(eventMain);
                            viptime = bean.getViptime();//到期日期
                            textTime.setText("到期日期 : " + viptime);
                            text_balance.setText(bean.getBalance() + "元");
                            String patType;
                            // Any paytype other than 1 or 2, for example 0 or 3, gets the yearly
                            // label.
                            if (bean.getPaytype() == 1) {//扣费方式 1按单 2包月 其他包年
                                patType = "按单";
                            } else if (bean.getPaytype() == 2) {
                                patType = "包月";
                            } else {
                                patType = "包年";
                            }
                            text_renewal.setText("扣费方式 : " + patType);
                            // The stamp is kept in seconds; loadNetTime multiplies it by 1000
                            // before comparing it with the server time.
                            stamp = bean.getStamp();//到期时间戳(秒)
                        }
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

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "User/my");//方法
        mJson.put("userid", LUserUtil.getInstance().getUser(getActivity()).getUserid());//司机id
        return mJson;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops later "MineMessageRefresh" posts from reaching loadData.
        // Without it, the success handler would write into fields that ButterKnife.unbind has just
        // set to null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.image_xiugai, R.id.layout_driver_notice, R.id.layout_xufei, R.id.layout_over_order, R.id.layout_payment_records, R.id.layout_top_up, R.id.layout_clear_cache, R.id.layout_check_version, R.id.layout_about_our, R.id.text_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_xiugai://修改账号信息
                jumpActivity(ChangeMessageActivity.class);
                break;
            case R.id.layout_driver_notice://司机通知
                jumpActivity(DriverNoticeActivity.class);
                break;
            case R.id.layout_xufei://续费
                // Renewal is checked against the server's clock, not the device clock, before any
                // fee is shown.
                loadNetTime();
                break;
            case R.id.layout_over_order://抢单记录
                jumpActivity(OverOrderActivity.class);
                break;
            case R.id.layout_payment_records://缴费记录
                jumpActivity(PayMentRecordsActivity.class);
                break;
            case R.id.layout_top_up://在线充值
                // Request code 111 is matched in onActivityResult, which reloads the page when the
                // top-up screen returns 999.
                startActivityForResult(111, TopUpActivity.class);
                break;
            case R.id.layout_clear_cache://清除缓存
                // The dialog is declared final so that its own button listeners can dismiss it.
                final CustomHintDialog dialog = new CustomHintDialog(getActivity());
                dialog.setTxtTitle("确认清除所有缓存?");
                dialog.setOkBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored preferences are cleared first, and then a ClearCache message is
                        // posted on EventBus for any registered subscribers.
                        SPUtils.clearCache(getActivity());
                        PostMessageBean bean = new PostMessageBean();
                        bean.setType("ClearCache");
                        EventBus.getDefault().post(bean);
                        dialog.dismiss();
                    }
                });
                dialog.setCancelBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.layout_check_version://检测版本
                checkVersion();
                break;
            case R.id.layout_about_our://关于我们
                jumpActivity(AboutOurActivity.class);
                break;
            case R.id.text_logout://退出登录
                final CustomHintDialog logout = new CustomHintDialog(getActivity());
                logout.setTxtTitle("确认退出登录并收车嘛?");
                logout.setOkBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing local is cleared here; getOurCar clears the session only after
                        // the server confirms the car has been returned.
                        getOurCar();
                    }

                });
                logout.show();
                break;
        }
    }

    /**
     * 续费charge相关方法
     */

    //获取网络时间
    private void loadNetTime() {
        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getTimeJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    System.out.println("-----=====-----" + t);
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String t) {
                    System.out.println("-----=====-----" + t);
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // The server gives seconds, which are turned into milliseconds. For
                        // example, times 5000 becomes 5,000,000; with a stamp of 4000, 4,000,000
                        // is below that, so the subscription counts as expired and loadStandard
                        // runs.
                        currentTimeMillis = Long.parseLong(jsonObject.get("times").toString()) * 1000;
                        // Equal values count as not yet expired, so the not-expired toast is shown
                        // instead of the fee dialog.
                        if (stamp * 1000 < currentTimeMillis) {
                            loadStandard();
                        } else {
                            Toast.makeText(getActivity(), "订购未到期", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customProDialog.dismiss();
                }
            });
        } catch (Exception e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }
    }

    //获取网络时间json
    private JSONObject getTimeJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "Index/times");
        return jsonObject;
    }

    //退车
    public JSONObject getOutCarJSONObject() throws JSONException {
        // Reports the car as returned. The userid is prefixed with "" so it is sent as a string,
        // and outcar is fixed at "2". Longitude, latitude and position are read from LBaiduLocUtil
        // at the moment the body is built.
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Driver/outcar");//action
        mJson.put("userid", "" + LUserUtil.getInstance().getUser(getActivity()).getUserid());//司机id
        mJson.put("outcar", "2");
        mJson.put("jingdu", LBaiduLocUtil.getInstance().getLng());
        mJson.put("weidu", LBaiduLocUtil.getInstance().getLat());
        mJson.put("position", LBaiduLocUtil.getInstance().getPosition());
        return mJson;
    }

    private void getOurCar() {
        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getOutCarJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String t) {
                    // The steps are ordered: user data and cache are cleared, JMessage is logged
                    // out, and all activities are closed before LoginActivity is opened. They run
                    // only when the server answers 200; otherwise its message is shown.
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        // org.json getString turns a numeric code into text, so both 200 and "200"
                        // match here.
                        if (jsonObject.getString("code").equals("200")) {
                            LUserUtil.getInstance().clearUser(getContext());
                            SPUtils.clearCache(getActivity());
                            JMessageClient.logout();
                            MyApplication.getInstance().exit();
                            jumpActivity(LoginActivity.class);
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customProDialog.dismiss();
                }
            });
        } catch (Exception e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }
    }


    //获取收费标准JSONObject
    public JSONObject loadStandardJson() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Money/standard");//方法
        // The driver's area id selects which fee standard the server returns.
        mJson.put("areaid", LUserUtil.getInstance().getUser(getActivity()).getAreaid());//地区id
        return mJson;
    }

    //加载收费标准
    private void loadStandard() {
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(loadStandardJson(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        System.out.println("======收费标准" + s);
                        StandardBean bean = fromJosn(s, null, StandardBean.class);
                        // A code other than 200 shows the server's message, and no plan dialog is
                        // opened.
                        if (bean.getCode() == 200) {//200成功
                            months = bean.getData().getMonths();//月费用
                            years = bean.getData().getYears();//年费用
                            // The dialog lists the monthly and yearly fees. Its OK button reads
                            // the chosen plan and starts the renewal request.
                            final CustomXuFeiDialog customXuFeiDialog = new CustomXuFeiDialog(getActivity());
                            customXuFeiDialog.setText_month_money(months + "/月");
                            customXuFeiDialog.setText_year_money(years + "/年");
                            customXuFeiDialog.setText_ok(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The choice is saved to the field before renewal is called,
                                    // because loadRenewalJson builds its body from type.
                                    type = customXuFeiDialog.getType();
                                    renewal();
                                    customXuFeiDialog.dismiss();
                                }
                            });
                            customXuFeiDialog.show();
                        } else {
                            Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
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

    //获取续费数据
    public JSONObject loadRenewalJson() throws JSONException {
        JSONObject mJson = new JSONObject();
        // Asks the server to charge the driver for the plan type chosen in the renewal dialog.
        mJson.put("action", "Money/monthly");//方法
        mJson.put("userid", LUserUtil.getInstance().getUser(getActivity()).getUserid());//司机id
        mJson.put("paytype", type);//续费方式
        return mJson;
    }

    //续费
    private void renewal() {
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(loadRenewalJson(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        System.out.println("======续费充值" + s);
                        JSONObject jsonObject = new JSONObject(s);
                        // Both code and message are read with getString, so a reply missing either
                        // key throws, is caught below, and shows no toast.
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if (code.equals("200")) {
                            // A plain String event reaches onEventMainThread(String) in every
                            // registered subscriber, including this fragment, which then calls
                            // loadData to show the new expiry and balance.
                            EventBus.getDefault().post("MineMessageRefresh");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } else if (code.equals("310")) {
                            // Code 310 opens the top-up screen directly (without a request code,
                            // so it does not trigger a reload on return), then shows the server's
                            // message.
                            jumpActivity(TopUpActivity.class);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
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


    /**
     * 检测版本
     */
    public void checkVersion() {
        String firToken = "YOUR_FIR_API_TOKEN"; //APP在fir.im的Token
        FIR.checkForUpdateInFIR(firToken, new VersionCheckCallback() {
            /**
             * onSuccess 里传入的是一个 Json 字符串，必须进行解析得到其中的值
             */
            @Override
            public void onSuccess(String versionJson) {
                // getVersion returns -1 when the package lookup fails, so in that case any server
                // version of 0 or more counts as newer.
                int now_version = getVersion();
                try {
                    JSONObject jsonObject = new JSONObject(versionJson);
                    String json_ver = jsonObject.getString("version");
                    // For example, a server version "12" against a local 11 opens the update
                    // dialog, while "11" shows the no-newer-version toast. A non-numeric version
                    // throws, and the catch below only dismisses the progress dialog.
                    if (Integer.valueOf(json_ver) > now_version) {
                        String versionShort = jsonObject.getString("versionShort");
                        String changelog = jsonObject.getString("changelog");
                        String installUrl = jsonObject.getString("installUrl");
                        initVersion(versionShort, changelog, installUrl);
                    } else {
                        Toast.makeText(getActivity(), "没有更高的版本", Toast.LENGTH_SHORT).show();
                    }
                    customProDialog.dismiss();
                } catch (Exception e) {
                    customProDialog.dismiss();
                }
            }

            /**
             * 检查失败时提示当前已是最新版本
             */
            @Override
            public void onFail(Exception exception) {
                Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                customProDialog.dismiss();
            }

            /**
             * 开始检查时执行的操作, 进行 progressDialog 的提示
             */
            @Override
            public void onStart() {
                customProDialog.showProDialog("正在检查...");
            }

            /**
             * 检查结束时执行的操作, 关闭 progressDialog 提示
             */
            @Override
            public void onFinish() {
                customProDialog.dismiss();
            }
        });
    }

    //对话框布局
    private void initVersion(String versionName, String changeLog, final String updataUrl) {
        // The message puts the short version name and the change log on separate lines. The two
        // buttons are wired below, after the dialog has been shown.
        customDialog.showDialog2("提示", "当前有最新版本" + versionName + "\n" + changeLog, "确认更新", "下次再说", true);
        customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                Intent intent = new Intent();
                // A VIEW intent carrying the install URL hands the link to whichever installed app
                // handles that URL.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(updataUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }

    /**
     * 返回当前程序版本号
     */
    public int getVersion() {
        // Stays -1 if the activity or the package info cannot be read.
        int versionCode = -1;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Under EventBus's naming rule this handler runs on the main thread, so loadData can touch
     * views. Any string other than "MineMessageRefresh" is ignored.
     */
    public void onEventMainThread(String string) {
        if (string.equals("MineMessageRefresh")) {
            loadData();
        }
    }

    //接收TopUpActivity传过来的resultCode
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 111 with result 999 reloads the page; a cancel or any other result leaves
        // the shown data unchanged.
        if (requestCode == 111) {
            if (resultCode == 999) {
                loadData();//刷新界面
            }
        }
    }
}
