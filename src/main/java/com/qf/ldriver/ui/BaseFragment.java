/*
 * Base class for the app's fragments: onCreate builds the two dialogs and an HTTP client with a
 * 30-second timeout, which postDataTask and onBaseFailure then use. Subclasses describe a request
 * as a JSONObject whose action key names the endpoint, send it with postDataTask, parse replies
 * with fromJosn, and call onBaseFailure when a request fails. Title-bar helpers fill views in the
 * fragment's layout, and navigation uses the activity base class's animations.
 */
package com.qf.ldriver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.custom.view.CustomDialog;
import com.qf.ldriver.custom.view.CustomProDialog;
import com.qf.ldriver.ui.model.Config;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * 页面基类:提示框、标题栏、跳转与联网请求,与BaseFragmentActivity的约定相同
 */
public abstract class BaseFragment extends Fragment {

    public CustomDialog customDialog;// 提示框
    public CustomProDialog customProDialog;// loading提示框
    private FinalHttp fh;
    protected Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customDialog = new CustomDialog(getActivity(), R.style.MyDialog);
        customProDialog = new CustomProDialog(getActivity(), R.style.MyDialog);
        // The client exists only after onCreate, so postDataTask must not be called earlier.
        fh = new FinalHttp();
        fh.configTimeout(30000);
    }

    /** 加载页面数据 */
    public abstract void loadData();

    /** 获取请求分发JSONObject对象 */
    public abstract JSONObject getJSONObject() throws JSONException;

    /**
     * Each title-bar helper looks up its view inside the given root and makes it visible before
     * filling it, so that root must include the title-bar ids.
     */
    public void setViewTitle(View view, String text) {
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(text);
    }

    public void setLeftText(View view, String text) {
        TextView left = (TextView) view.findViewById(R.id.tv_left_text);
        left.setVisibility(View.VISIBLE);
        left.setText(text);
    }

    public void setRightBtn(View view, int src, View.OnClickListener listener) {
        View right = view.findViewById(R.id.layout_right);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
        ((ImageView) view.findViewById(R.id.iv_right)).setImageResource(src);
    }

    public void setRightText(View view, String text, View.OnClickListener listener) {
        TextView right = (TextView) view.findViewById(R.id.tv_right);
        right.setVisibility(View.VISIBLE);
        right.setText(text);
        right.setOnClickListener(listener);
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
        // Uses the same animations as BaseFragmentActivity so screens started from a fragment
        // transition like those started from an activity.
        getActivity().overridePendingTransition(BaseFragmentActivity.DEFAULT_ENTER_ANIM, BaseFragmentActivity.DEFAULT_EXIT_ANIM);
    }

    /**
     * Arguments are in the reverse order of Fragment's own method; the result comes back to this
     * fragment's onActivityResult.
     */
    public void startActivityForResult(int requestCode, Class<?> cls) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
        getActivity().overridePendingTransition(BaseFragmentActivity.DEFAULT_ENTER_ANIM, BaseFragmentActivity.DEFAULT_EXIT_ANIM);
    }

    /** post请求:action字段作为接口地址,其余字段作为参数 */
    protected void postDataTask(JSONObject jsonObject, AjaxCallBack<String> callBack) throws JSONException {
        AjaxParams params = new AjaxParams();
        // Example: {"action":"User/my","userid":5} posts userid=5 to BASE_URL + "User/my"; every
        // value is sent via toString, so nested objects go as their JSON text.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("action")) {
                params.put(key, jsonObject.get(key).toString());
            }
        }
        // A missing action key throws JSONException to the caller before any request is sent.
        fh.post(Config.BASE_URL + jsonObject.getString("action"), params, callBack);
    }

    protected <T> T fromJosn(String jsonString, Type typetoken, Class<T> modelClazz) throws Exception {
        // Null or empty input throws instead of returning null, so callers handle bad replies in
        // one catch.
        if (TextUtils.isEmpty(jsonString)) {
            throw new Exception("jsonString is null");
        }
        // typetoken wins when both are given; use it for generic types such as lists, where a
        // Class cannot carry the element type.
        if (typetoken != null) {
            return gson.fromJson(jsonString, typetoken);
        } else if (modelClazz != null) {
            return gson.fromJson(jsonString, modelClazz);
        }
        throw new Exception("modelClass is null");
    }

    /** 请求失败处理 */
    protected void onBaseFailure(View refreshView) {
        // Both pull-to-refresh kinds are stopped so the spinner does not hang; any other view, or
        // null, is skipped.
        if (refreshView instanceof PullToRefreshScrollView) {
            ((PullToRefreshScrollView) refreshView).onRefreshComplete();
        } else if (refreshView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) refreshView).onRefreshComplete();
        }
        if (customProDialog != null && customProDialog.isShowing()) {
            customProDialog.dismiss();
        }
        // After the fragment is detached getActivity is null, so the toast is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.on_base_failure_string), Toast.LENGTH_SHORT).show();
        }
    }
}
