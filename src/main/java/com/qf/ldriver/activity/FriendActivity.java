/*
 * Shows a paged, searchable list of friends read from a cache held by MyApplication.sUtils, and
 * opens a chat when a row is tapped. On start, the first page of the cache is copied into data,
 * which FriendAdapter displays. Pulling up appends the next page of either the full cache or the
 * last search result; dataFlag picks which one. A search filters the cache by vehicle number on a
 * worker thread and saves the matches as the search cache. It then hands the first page back
 * through myhandler, which closes the progress dialog and refreshes the list. data is changed only
 * on the main thread.
 */
package com.qf.ldriver.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.im.android.api.JMessageClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.adapter.FriendAdapter;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.MyListView;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.DriverListBean;
import com.qf.ldriver.ui.model.EventMain;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音讯界面好友Activity
 */
public class FriendActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.list_message_friend)
    MyListView listMessageFriend;
    @Bind(R.id.scroll_view)
    PullToRefreshScrollView scrollView;
    private FriendAdapter adapter;
    @Bind(R.id.edit_search)
    EditText edit_search;
    @Bind(R.id.image_delete)
    ImageView image_delete;//清除按钮
    @Bind(R.id.layout_image)
    RelativeLayout layout_image;//清除按钮的父容器
    @Bind(R.id.text_search)
    TextView text_search;
    private DriverListBean bean;
    /**
     * Backing list of the adapter; item clicks index it by list position, so it must match what is
     * shown.
     */
    private List<DriverListBean.ListBean> data = new ArrayList<DriverListBean.ListBean>();
    /**
     * Lowered to the cache size when fewer items are cached, and it stays lowered for later paging
     * and searches.
     */
    private int pageNumber = 20;//每页显示的数据条数
    private int page = 0;//好友列表的页数
    private int pageSearch = 0;//搜索好友的页数
    /**
     * Set in onClick; pull-up pages through the full friend cache for "1" and the last search
     * result for "2".
     */
    private String dataFlag = "1";//1--全部 2--搜索

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_friend);
        ButterKnife.bind(this);
        loadLocationData();
        initEditView();
        initScrollView();
    }

    private void initScrollView() {
        // Only pulling from the end is enabled, so only onPullUpToRefresh fires and the pull-down
        // callback stays empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                boolean searching = "2".equals(dataFlag);//搜索中时翻搜索结果
                // Pre-increment makes the counter the page now being loaded: after page 0 is
                // shown, the first pull loads page 1.
                int current = searching ? ++pageSearch : ++page;
                ArrayList<DriverListBean.ListBean> friendData = searching
                        ? MyApplication.sUtils.getFriendSearchData() : MyApplication.sUtils.getFriendData();
                if (friendData == null) {//没有缓存的好友
                    scrollView.onRefreshComplete();
                    return;
                }
                // The exclusive end index is capped at the cache size. With 20 per page and 45
                // cached, page 1 copies 20..39, page 2 caps 60 to 45 and copies 40..44, and page 3
                // starts at 60 and copies nothing.
                int friendNum = (current + 1) * pageNumber;
                if (friendNum > friendData.size()) {
                    friendNum = friendData.size();
                }
                for (int i = current * pageNumber; i < friendNum; i++) {
                    // Index i is the cache position, so rows are expected at the same positions in
                    // data as in the cache.
                    data.add(i, friendData.get(i));
                }
                adapter.notifyDataSetChanged();
                // Ends the pull animation, as the early return above also does; otherwise the
                // footer would stay in its refreshing state.
                scrollView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载本地数据
     */
    private void loadLocationData() {
        // Only the first page is loaded here, because page is still 0.
        ArrayList<DriverListBean.ListBean> friendData = MyApplication.sUtils.getFriendData();
        if (friendData == null || friendData.size() <= 0) {
            initAdapter();//空列表也要有adapter,搜索和上拉都用它
            return;
        }
        // With 12 cached and 20 per page, pageNumber becomes 12 and rows 0..11 are copied, so the
        // loop never reads past the cache.
        if (pageNumber > friendData.size()) {
            pageNumber = friendData.size();
        }
        for (int i = page * pageNumber; i < (page + 1) * pageNumber; i++) {
            data.add(i, friendData.get(i));
        }
        initAdapter();
    }

    @Override
    public void findViewById() {
        this.setViewTitle("好友列表");
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button closes this screen.
                finishActivity();
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    /**
     * Creates the adapter once over data and on later calls only refreshes it; either way it
     * reattaches the adapter and the item listener.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new FriendAdapter(this, data);
        } else {
            adapter.notifyDataSetChanged();
        }
        listMessageFriend.setAdapter(adapter);
        listMessageFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mobile number is used as the chat id and the vehicle number as the display
                // name passed to ConversationActivity.
                String targetId = data.get(position).getMobile();
                String nickname = data.get(position).getVehicleno();
                Log.i("---F", data.get(position).toString());
                Log.i("---F", targetId + "---" + nickname);
                // The conversation is entered, then an EventMain of type "10001" is posted to
                // EventBus subscribers, and only then is the chat screen started.
                JMessageClient.enterSingleConversation(targetId);
                EventMain main = new EventMain();
                main.setType("10001");
                EventBus.getDefault().post(main);
                Intent intent = new Intent(FriendActivity.this, ConversationActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("nickname", nickname);
                startActivity(intent);
            }
        });
    }

    /**
     * 搜索框监听
     */
    private void initEditView() {
        text_search.setOnClickListener(this);
        layout_image.setOnClickListener(this);
        //搜索输入改变监听
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {//输入框为空时，清除按钮隐藏
                // Shows the clear icon only when there is text to clear; the tap itself is handled
                // on its parent, layout_image.
                if (s.length() == 0) {
                    image_delete.setVisibility(View.GONE);
                } else {
                    image_delete.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * 点击事件监听
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_search: {//好友搜索
                // Both counters reset, so the restored list or the new search pages from the
                // start.
                pageSearch = 0;
                page = 0;
                // Empty text returns to full-list mode and shows the first cached page again; any
                // other text starts a search.
                if (TextUtils.isEmpty(edit_search.getText().toString())) {
                    dataFlag = "1";
                    data.clear();
                    if (MyApplication.sUtils.getFriendData() != null) {//搜索内容为空时显示缓存的数据
                        if (pageNumber > MyApplication.sUtils.getFriendData().size()) {
                            pageNumber = MyApplication.sUtils.getFriendData().size();
                        }
                        for (int i = 0; i < pageNumber; i++) {
                            data.add(i, MyApplication.sUtils.getFriendData().get(i));
                        }
                    } else {//原始数据
                        for (int i = 0; bean != null && i < bean.getList().size(); i++) {
                            data.add(i, bean.getList().get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    dataFlag = "2";
                    // Posted instead of run inline, so eChanged runs on the main thread once the
                    // handler reaches it.
                    myhandler.post(eChanged);
                }
            }
            break;
            case R.id.layout_image://清除输入框内容
                edit_search.setText("");
                break;
        }
    }

    /**
     * Built as a field, so it uses the looper of the thread that creates the activity, which lets
     * the worker thread pass work back. Message 1111 ends a search by closing the dialog and
     * refreshing the list.
     */
    Handler myhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1111:
                    customProDialog.dismiss();
                    adapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    });

    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            final String keyword = edit_search.getText().toString();
            // Cleared before the worker starts, so the list stays empty until the results are
            // posted back.
            data.clear();//清空当前页面的数据
            customProDialog.showProDialog("正在搜索...");
            // The keyword is read before the thread starts, because views are read on the main
            // thread; only the filtering runs in the background.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getData(keyword);
                }
            }).start();
        }
    };

    private void getData(String keyword) {
        // With no cache, 1111 is still sent so the progress dialog opened in eChanged gets closed.
        if (MyApplication.sUtils.getFriendData() == null) {
            myhandler.sendEmptyMessage(1111);//关闭搜索进度框
            return;
        }
        int length = MyApplication.sUtils.getFriendData().size();
        List<DriverListBean.ListBean> dataSearch = new ArrayList<DriverListBean.ListBean>();
        for (int i = 0; i < length; i++) {
            // Case-sensitive substring test on the vehicle number; onClick only starts a search
            // for non-empty text.
            if (MyApplication.sUtils.getFriendData().get(i).getVehicleno().contains(keyword)) {
                // Each match is copied into a new bean with five fields, so search results do not
                // share objects with the friend cache.
                DriverListBean.ListBean driverListBean = new DriverListBean.ListBean();
                driverListBean.setCount(MyApplication.sUtils.getFriendData().get(i).getCount());
                driverListBean.setRead(MyApplication.sUtils.getFriendData().get(i).isRead());
                driverListBean.setUserid(MyApplication.sUtils.getFriendData().get(i).getUserid());
                driverListBean.setVehicleno(MyApplication.sUtils.getFriendData().get(i).getVehicleno());
                driverListBean.setMobile(MyApplication.sUtils.getFriendData().get(i).getMobile());
                // Adding at index 0 reverses cache order: for cache A, B, C where A and C match,
                // the result is C, A.
                dataSearch.add(0, driverListBean);
            }
        }
        // Saved so that pull-up in search mode can page through the result.
        MyApplication.sUtils.setFriendSearchData(dataSearch);
        int pageSearchNum = pageNumber;
        if (dataSearch.size() < pageNumber) {
            pageSearchNum = dataSearch.size();
        }
        final List<DriverListBean.ListBean> found = dataSearch;
        final int shown = pageSearchNum;
        // Posted before message 1111 on the same handler, so the rows are already in data when
        // 1111 calls notifyDataSetChanged.
        myhandler.post(new Runnable() {//adapter的数据只在主线程改
            @Override
            public void run() {
                for (int j = 0; j < (shown); j++) {
                    data.add(j, found.get(j));
                }
            }
        });
        myhandler.sendEmptyMessage(1111);
    }

}
