/*
 * Shows the signed-in user's notices as a paged list inside a pull-to-refresh scroll view and lets
 * the user open or delete one. Each load posts getJSONObject (user id plus the current page)
 * through postDataTask, appends the returned rows to the shared data list and refreshes the
 * adapter. Pull-down resets page to 1 and clears data first; pull-up only increments page. Tapping
 * a row opens a page for that notice, and a long press asks for confirmation before posting a
 * delete request, which removes the row from data only when the server answers 200.
 */
package com.qf.ldriver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.adapter.DriverNoticeAdapter;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.CustomHintDialog;
import com.qf.ldriver.custom.view.MyListView;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.DriverNoticeBean;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.LUserUtil;
import com.qf.ldriver.web.DriverWeb;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾校通知
 */
public class DriverNoticeActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    /**
     * Outer pull-to-refresh container; onRefreshComplete is called after every load outcome so the
     * pull indicator stops.
     */
    private PullToRefreshScrollView list_driver;
    private MyListView list_driver_message;
    private DriverNoticeAdapter adapter;
    /**
     * Rows handed to the adapter; loads append here, pull-down clears it and delete removes from
     * it, and each change is followed by notifyDataSetChanged.
     */
    private List<DriverNoticeBean.ListBean.DataBean> data = new ArrayList<>();
    private CustomHintDialog dialog;
    /**
     * Page sent with the next request: starts at 1, is reset to 1 on pull-down and is incremented
     * before each pull-up load.
     */
    private int page = 1;

    /**
     * Inflates the layout, registers the activity with MyApplication and wires the list; Mode.BOTH
     * enables both the pull-down and the pull-up gesture.
     */
    @Override
    public void setContentView() {

        setContentView(R.layout.activity_driver_notice);
        MyApplication.getInstance().addActivity(this);
        list_driver = (PullToRefreshScrollView) findViewById(R.id.list_driver);
        list_driver_message = (MyListView) findViewById(R.id.list_driver_message);
        list_driver.setMode(PullToRefreshBase.Mode.BOTH);
        list_driver_message.setOnItemClickListener(this);
        list_driver_message.setOnItemLongClickListener(this);
    }

    /**
     * Starts the first page load.
     */
    @Override
    public void findViewById() {
        loadNetData();
    }

    /**
     * Posts the list request for the current page. On code 200 the rows are appended rather than
     * replaced, so page 2's rows land after page 1's; any other code shows the server message. The
     * progress dialog and the refresh indicator are closed after a success, a parse error, an HTTP
     * failure or a failure to build the request.
     */
    private void loadNetData(){
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        // A parse problem, or a null bean or list, lands in the catch block below
                        // instead of escaping the callback.
                        DriverNoticeBean bean = (DriverNoticeBean) fromJosn(s,null,DriverNoticeBean.class);
                        if (bean.getCode()==200){
                            data.addAll(bean.getList().getData());
                            initAdapter();
                        }else{
                            Toast.makeText(DriverNoticeActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        customProDialog.dismiss();
                        list_driver.onRefreshComplete();
                    }
                    customProDialog.dismiss();
                    list_driver.onRefreshComplete();
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    customProDialog.dismiss();
                    list_driver.onRefreshComplete();
                }
            });
        } catch (JSONException e) {
            customProDialog.dismiss();
            list_driver.onRefreshComplete();
            e.printStackTrace();
        }

    }

    /**
     * Creates the adapter on the first successful load and only notifies it on later loads, then
     * reattaches it and recalculates the list height.
     */
    private void initAdapter(){
        if (adapter==null){
            adapter = new DriverNoticeAdapter(this,data);
        }else{
            adapter.notifyDataSetChanged();
        }
        list_driver_message.setAdapter(adapter);

        LFormat.setListViewHeightBasedOnChildren(list_driver_message);


        // The refresh listener is installed only here, so pull gestures start loads only after a
        // first load has succeeded; each later success installs a new listener that replaces the
        // old one.
        list_driver.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down goes back to page 1 and empties data before loading, so the new first
                // page is not appended after stale rows.
                page=1;
                data.clear();
                adapter.notifyDataSetChanged();
                loadNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up: for example, after pages 1 and 2 are shown, page becomes 3 and its rows
                // are appended.
                page++;
                loadNetData();
            }
        });
    }

    @Override
    public void setListener() {
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        setViewTitle("通知");
    }

    /**
     * Builds the list request; page is sent as a string, so page 3 goes out as "3".
     */
    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action","User/message_list");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        mJson.put("page",""+page);
        return mJson;
    }
    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * Opens DriverWeb for the tapped notice and passes mesid as a string plus the title, the same
     * extra keys that DriverNoticeMessageActivity reads; position is used directly as an index
     * into data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int mesid = data.get(position).getMesid();
        Intent intent = new Intent(this, DriverWeb.class);
        intent.putExtra("mesid",mesid+"");
        intent.putExtra("title",data.get(position).getTitle());
        startActivity(intent);
    }
    /**
     * Id of the notice chosen by the last long press, read later by the dialog's OK handler; each
     * long press overwrites it, just as it replaces dialog.
     */
    private int mesid;
    /**
     * Asks for confirmation before deleting; returning true consumes the long press, so
     * onItemClick does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        mesid = data.get(position).getMesid();
        dialog = new CustomHintDialog(this);
        dialog.setTxtTitle("确认删除这条公告?");
        dialog.setOkBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(mesid,position);
            }
        });
        dialog.setCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Builds the delete request for one notice, with mesid sent as a string.
     */
    public JSONObject deleteJSONObject(int mesid) throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action","User/message_del");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        mJson.put("mesid",""+mesid);
        return mJson;
    }
    /**
     * Posts the delete and, on success, removes the row at position from data. position is the
     * index captured at long-press time, so it must still point at the same row when the response
     * arrives.
     */
    private void delete(int mesid,final int position){
        customProDialog.showProDialog("正在加载...");
        try {
            postDataTask(deleteJSONObject(mesid), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString reads the code as text, so both a numeric 200 and the string
                        // "200" match; both branches close the confirmation dialog and show the
                        // server's message.
                        if (jsonObject.getString("code").equals("200")){
                            dialog.dismiss();
                            data.remove(position);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(DriverNoticeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(DriverNoticeActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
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
}
