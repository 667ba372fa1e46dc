/*
 * Shows a paged list of orders fetched from the server in a pull-to-refresh scroll view and lets
 * the user confirm delivery, call the order's phone number, delete one order by long press, or
 * select and delete several in an edit mode. Every request is a JSON object with an action and the
 * user's id, sent through postDataTask; the callbacks change the shared data list and page
 * counter, and the adapter displays data. setContentView binds the views and loads page 1, and
 * initAdapter wires the row callbacks after each successful load. onClick enters and leaves edit
 * mode; while editing, the refresh listener is swapped for one that only ends the refresh
 * animation.
 */
package com.qf.ldriver.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.adapter.OverOrderAdapter;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.CustomHintDialog;
import com.qf.ldriver.custom.view.MyListView;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.BaseModel;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.OverOrderBean;
import com.qf.ldriver.utils.LUserUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class OverOrderActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

    @Bind(R.id.list_over_order)
    MyListView listOverOrder;
    @Bind(R.id.scroll_view)
    PullToRefreshScrollView scrollView;
    @Bind(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @Bind(R.id.rl_top)
    RelativeLayout rl_top;
    @Bind(R.id.tv_cancel)
    TextView tv_cancel;
    @Bind(R.id.tv_delete)
    TextView tv_delete;
    /**
     * Shared list behind the adapter: each loaded page is appended to it, and it is cleared before
     * any reload from page 1; row positions from the adapter, long press and selection map index
     * into it.
     */
    private List<OverOrderBean.ListBean.DataBean> data = new ArrayList<>();
    private OverOrderAdapter adapter;
    /**
     * Page number sent by getJSONObject; pull-up increments it, while pull-down, a confirmed
     * delivery and a bulk delete reset it to 1.
     */
    private int page = 1;
    /**
     * Held as a field so the callback in delete can dismiss the long-press dialog after the server
     * replies.
     */
    private CustomHintDialog dialog;
    @Bind(R.id.cbCheckBox)
    CheckBox cbCheckBox;
    @Bind(R.id.tv_select)
    TextView tv_select;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_over_order);
        MyApplication.getInstance().addActivity(this);
        // Must run after the layout is set, because binding looks the views up in it; the scroll
        // view below is used right after.
        ButterKnife.bind(this);
        // Mode.BOTH routes pull-down and pull-up to this activity's onPullDownToRefresh and
        // onPullUpToRefresh.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        loadNetData();
    }

    /**
     * Shows the progress dialog, posts getJSONObject for the current page and, on code 200,
     * appends the page's orders and calls initAdapter. The success path, the failure path and a
     * JSON build error each dismiss the progress dialog and end the refresh animation, so a pull
     * never stays spinning. Results are appended, so a caller wanting a fresh list clears data and
     * sets page to 1 first.
     */
    private void loadNetData() {
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        System.out.println("==============" + s);
                        // Any exception from parsing or from reading the bean is caught below, so
                        // a bad reply only ends the dialog and refresh.
                        OverOrderBean bean = (OverOrderBean) fromJosn(s, null, OverOrderBean.class);
                        if (bean.getCode() == 200) {
                            // Appends, so with 10 orders on page 1 and 10 on page 2, data holds 20
                            // after the second pull-up.
                            data.addAll(bean.getList().getData());
                            initAdapter();
                        } else
                            Toast.makeText(OverOrderActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        customProDialog.dismiss();
                        scrollView.onRefreshComplete();
                    }
                    customProDialog.dismiss();
                    scrollView.onRefreshComplete();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    customProDialog.dismiss();
                    scrollView.onRefreshComplete();
                }
            });
        } catch (JSONException e) {
            customProDialog.dismiss();
            scrollView.onRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter on the first call and otherwise notifies it of the changed data. It then
     * clears every check, sets the adapter on the list again and registers the row, phone and
     * long-press callbacks. Each successful load runs this, so selections start empty after every
     * load.
     */
    private void initAdapter() {
        if (adapter == null)
            adapter = new OverOrderAdapter(OverOrderActivity.this, data);
        else adapter.notifyDataSetChanged();
        //初始化时，将所有的checked值设置为false
        adapter.initCheck(false);
        listOverOrder.setAdapter(adapter);
        adapter.setClick(new OverOrderAdapter.SondDaClick() {
            @Override
            public void click(int position) {
                // The id is read at tap time and captured as final so the sure button acts on the
                // tapped row.
                final String sendid = data.get(position).getSendid();
                customDialog.showDialog2("提示", "确认送达?", "确定", "取消", true);
                // customDialog is shared by both row actions, so each tap replaces its sure and
                // cancel listeners with ones for this row.
                customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        getConfirm(sendid);
                    }
                });
                customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            }
        });
        adapter.setPhoneClick(new OverOrderAdapter.PhoneClick() {
            @Override
            public void click(int position) {
                // Captured before the dialog opens so the call uses the number of the row tapped.
                final String carmobile = data.get(position).getCarmobile();
                customDialog.showDialog2("提示", "确认拨打乘客电话嘛?", "确定", "取消", true);
                customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + carmobile));
                        //没有拨号权限时不拨打
                        if (ActivityCompat.checkSelfPermission(OverOrderActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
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
        });
        listOverOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Order id and state are read at press time, before the dialog, and captured for
                // the ok button.
                final String orderid = data.get(position).getOrderid();
                final String state = data.get(position).getState();
                dialog = new CustomHintDialog(OverOrderActivity.this);
                dialog.setTxtTitle("确认删除这条订单?");
                dialog.setOkBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An order whose state is "2" is refused with a toast and no request; any
                        // other state goes to delete with the pressed position.
                        if (state.equals("2")) {
                            Toast.makeText(OverOrderActivity.this, "订单未送达", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else delete(orderid, position);
                    }
                });
                dialog.setCancelBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning true consumes the long press so it does not also count as a normal
                // item click.
                return true;
            }
        });


    }

    /**
     * Posts an "Order/del" request for one order. On code 200 it dismisses the long-press dialog,
     * removes the order at position from data and notifies the adapter; otherwise it shows the
     * server message and dismisses the dialog. The progress dialog closes on success, failure or a
     * JSON build error.
     */
    private void delete(String orderid, final int position) {
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(deleteJSONObject(orderid), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("code").equals("200")) {
                            dialog.dismiss();
                            // Removes the row locally by its long-press position instead of
                            // reloading, so no second request is needed.
                            data.remove(position);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(OverOrderActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OverOrderActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        // A bad reply leaves the long-press dialog open; only the progress dialog
                        // below is closed.
                        e.printStackTrace();
                    }
                    customProDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    System.out.println("=====1111" + strMsg);
                    customProDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            customProDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Builds the single-delete request from the stored user's id and the given order id.
     */
    public JSONObject deleteJSONObject(String mesid) throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Order/del");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        mJson.put("orderid", mesid);
        return mJson;
    }

    @Override
    public void findViewById() {
        // Puts the edit text in the title bar with this activity as its click listener.
        setRightText("编辑", this);
        tv_cancel.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        cbCheckBox.setOnClickListener(this);
        // Select-all toggle: sets every row's check to isChecked and flips the label between 取消全选
        // and 全选.
        cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With only one order, in state "2", select-all is forced off, so that order
                // cannot be marked for deletion.
                if (data != null && data.size() == 1 && data.get(0).getState().equals("2")) {
                    // This fires the listener again with false; that nested call takes the
                    // unchecked path, then this call continues with isChecked false as well.
                    cbCheckBox.setChecked(false);
                    isChecked = false;
                }
                if (isChecked) {
                    tv_select.setText("取消全选");
                } else {
                    tv_select.setText("全选");
                }
                adapter.initCheck(isChecked);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void setListener() {
        // The back button in the title bar finishes the activity through finishActivity.
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        setViewTitle("订单管理");
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Order/orders");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        mJson.put("page", page + "");

        return mJson;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * Clears data and resets page before the request, so the reply replaces the list instead of
     * extending it; the list stays empty until the reply arrives.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        page = 1;
        data.clear();
        loadNetData();
        // The adapter exists only after a load has succeeded, hence the check.
        if (adapter != null)
            adapter.initCheck(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Moves to the next page before loading; loadNetData appends its orders after those
        // already shown.
        page += 1;
        loadNetData();
    }

    /**
     * Posts a "Driver/confirm" request for one sendid. On code 200 it shows a toast, posts an
     * EventMain of type "6" on the default EventBus for its subscribers, and reloads the list from
     * page 1 so the confirmed order's new data is fetched. Other codes show the server message;
     * network failure goes to onBaseFailure.
     */
    private void getConfirm(String grabCon) {
        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getConfirmJSONObject(grabCon), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel entiy = (BaseModel) fromJosn(t, null, BaseModel.class);
                        if (entiy.code == 200) {
                            Toast.makeText(OverOrderActivity.this, "已确认送达!", Toast.LENGTH_LONG).show();
                            EventMain eventMain = new EventMain();
                            // Subscribers tell this event apart by the type string "6".
                            eventMain.setType("6");
                            // 发布消息
                            EventBus.getDefault().post(eventMain);
                            // After confirmation the list reloads from the first page.
                            data.clear();
                            page = 1;
                            loadNetData();
                        } else
                            Toast.makeText(OverOrderActivity.this, entiy.message, Toast.LENGTH_LONG).show();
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

    /**
     * Builds the confirm request; the user id is turned into a string before it is put.
     */
    public JSONObject getConfirmJSONObject(String grabCon) throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Driver/confirm");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid() + "");
        mJson.put("sendid", grabCon);
        return mJson;
    }

    /**
     * tv_cancel 取消，隐藏删除功能
     * tv_delete 删除，删除选中的所有项
     * tv_right 点击右上角编辑
     */
    @Override
    public void onClick(View v) {
        // tv_cancel leaves edit mode, tv_delete deletes the checked orders, and tv_right enters
        // edit mode.
        switch (v.getId()) {
            case R.id.tv_cancel:
                ll_bottom.setVisibility(View.GONE);
                rl_top.setVisibility(View.GONE);
                adapter.initCheck(false);
                adapter.setLl_check(false);
                cbCheckBox.setChecked(false);
                // Puts this activity back as refresh listener so pulls load pages again after
                // editing.
                scrollView.setOnRefreshListener(this);
                break;
            case R.id.tv_delete:
                // Same guard as select-all: a lone order in state "2" cannot be deleted, so only a
                // toast is shown.
                if (data.size() == 1 && data.get(0).getState().equals("2")) {
                    Toast.makeText(this, "暂无选中订单", Toast.LENGTH_SHORT).show();
                } else {
                    String ids = new String();
                    // Keys are positions in data and values tell whether that row is checked.
                    Map<Integer, Boolean> isCheck = adapter.getMap();

                    Iterator it = isCheck.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        Log.i("=========", entry.getKey() + ":" + entry.getValue());
                        // Joins the order ids of checked rows, each with a comma after it: checks
                        // at positions 0 and 2 with order ids A and C give "A,C," in the map's
                        // iteration order.
                        if ((boolean) entry.getValue())
                            ids += (data.get((Integer) entry.getKey()).getOrderid() + ",");
                    }
                    Log.i("=====ids", ids);
                    deleteAll(ids);
                }
                break;
            case R.id.tv_right:
                // Edit mode is entered only when there are orders, since it uses the adapter and
                // selections index into data.
                if (data == null || data.size() == 0) {
                    Toast.makeText(this, "暂无可编辑订单", Toast.LENGTH_SHORT).show();
                } else {
                    //打开checked开关
                    ll_bottom.setVisibility(View.VISIBLE);
                    rl_top.setVisibility(View.VISIBLE);
                    adapter.setLl_check(true);
                    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    // While editing, pulls end at once without loading, so data and the checked
                    // positions keep matching until edit mode ends.
                    scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                            scrollView.onRefreshComplete();
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                            scrollView.onRefreshComplete();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Posts an "Order/alldel" request with the joined ids. On code 200 it reloads from page 1 and
     * leaves edit mode as tv_cancel does; the reload's initAdapter clears the checks. Other codes
     * show the server message, and the progress dialog closes on every path.
     */
    private void deleteAll(String ids) {
        customProDialog.showProDialog("正在删除...");
        try {
            postDataTask(getDeleteJson(ids), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        Log.i("=====删除所有", s);
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("code").equals("200")) {
                            // After a bulk delete the list reloads from the first page.
                            data.clear();
                            page = 1;
                            // Must follow data.clear() and page = 1, because loadNetData appends
                            // to data.
                            loadNetData();
                            //回到编辑前的状态，隐藏编辑栏
                            ll_bottom.setVisibility(View.GONE);
                            rl_top.setVisibility(View.GONE);
                            adapter.setLl_check(false);
                            cbCheckBox.setChecked(false);
                            scrollView.setOnRefreshListener(OverOrderActivity.this);
                            Toast.makeText(OverOrderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OverOrderActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        customProDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        customProDialog.dismiss();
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
        } catch (JSONException e) {
            e.printStackTrace();
            customProDialog.dismiss();
        }
    }

    /**
     * Builds the bulk-delete request; ids is the comma-joined string from onClick.
     */
    private JSONObject getDeleteJson(String ids) throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "Order/alldel");
        mJson.put("userid", "" + LUserUtil.getInstance().getUser(this).getUserid());
        mJson.put("ids", ids);
        return mJson;
    }
}
