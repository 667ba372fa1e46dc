/*
 * Shows the logged-in user's payment records as a paged list inside a pull-to-refresh scroll view.
 * Each request sends the current page number. A successful reply appends that page's items to the
 * shared data list and refreshes one adapter built over that list. Pulling down resets to page 1
 * and clears the list, pulling up moves to the next page, and a failed load steps the page back so
 * the same page is requested again.
 */
package com.qf.ldriver.activity;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.adapter.PayRecordAdapter;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.MyListView;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.PayRecordBean;
import com.qf.ldriver.utils.LUserUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费记录
 */

public class PayMentRecordsActivity extends BaseFragmentActivity {
    private Context context = this;

    /**
     * Page number, starting at 1, sent with each request. The refresh listener moves it and a
     * failed load rolls it back.
     */
    private int page = 1;
    private PayRecordAdapter adapter;
    @Bind(R.id.list_records)
    MyListView listRecords;
    @Bind(R.id.scroll_view)
    PullToRefreshScrollView scrollView;
    /**
     * The adapter holds this same list, so clearing or appending here changes what the list shows
     * once notifyDataSetChanged runs.
     */
    private List<PayRecordBean.ListBean.DataBean> data = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_records);

        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        loadNetData();
    }

    private void loadNetData(){
        customProDialog.showProDialog("正在加载...");

        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);

                    try {
                        PayRecordBean bean = (PayRecordBean) fromJosn(s, null, PayRecordBean.class);

                        if (bean.getCode() == 200) {
                            // Appends rather than replaces, so pulled-up pages accumulate; a
                            // pull-down has already emptied the list before its request.
                            data.addAll(bean.getList().getData());
                            initAdapter();
                        } else {
                            page = Math.max(1, page - 1);//这一页没取到,下次上拉重取
                            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed is handled like a failed page: page 3
                        // becomes 2, and page 1 stays 1.
                        page = Math.max(1, page - 1);
                        onBaseFailure(scrollView);
                    }

                    // Runs after both branches, so the dialog and the pull indicator are released
                    // whether or not the page was accepted.
                    customProDialog.dismiss();
                    scrollView.onRefreshComplete();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    page = Math.max(1, page - 1);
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

    private void initAdapter(){
        // The adapter is built once over the data list, and later calls only notify it. setAdapter
        // is still called every time.
        if (adapter == null)
            adapter = new PayRecordAdapter(context, data);
        else
            adapter.notifyDataSetChanged();

        listRecords.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        setViewTitle("缴费查询");

        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                // The list is emptied at once, before the reply arrives, so the first page
                // replaces all earlier pages.
                data.clear();

                loadNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request so that getJSONObject sends the next page; a
                // failure undoes it.
                page ++;

                loadNetData();
            }
        });
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject mJson = new JSONObject();
        mJson.put("action", "User/payrecords");
        mJson.put("userid", LUserUtil.getInstance().getUser(this).getUserid());
        // The page is read when loadNetData builds the request, so it has to be updated before
        // that call.
        mJson.put("page", "" + page);

        return mJson;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }
}
