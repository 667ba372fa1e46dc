/*
 * Abstract base activity that screens extend to get a shared title bar, prompt and loading
 * dialogs, HTTP helpers, and navigation with fixed transition animations. onCreate builds the
 * dialogs, a FinalHttp client with a 30-second timeout and a Gson instance. It then calls the
 * subclass hooks in a set order: setContentView, then the title-bar view lookups when isTitleView
 * returns true, then findViewById and setListener. The title-bar setters check for null, so they
 * do nothing when isTitleView is false. A receiver registered with LocalBroadcastManager in
 * onCreate and removed in onDestroy shows a prompt with the broadcast text while this screen is in
 * the foreground.
 */
package com.qf.ldriver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qf.ldriver.R;
import com.qf.ldriver.custom.view.CustomDialog;
import com.qf.ldriver.custom.view.CustomProDialog;
import com.qf.ldriver.ifytek.utils.LIfytekUtil;
import com.qf.ldriver.ui.model.Config;
import com.qf.ldriver.utils.LFormat;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 基础布局抬头区域,标题栏示例布局
	 */
	private RelativeLayout layout_all,layout_back,layout_right,layout_added_all,layout_added,layout_title_down;
	private ImageView iv_back,iv_right,iv_added;
	private TextView tv_left_text,tv_title,tv_title_down,tv_right,tv_custom_msg,tv_custom_plan;
	private View addedView;
	private boolean isShow=false;
	/**
	 * Ids of the title-bar views that onCreate looks up when isTitleView is true.
	 */
	protected static final int LEFT_BTN_ID = R.id.layout_back;
	protected static final int RIGHT_BTN_ID = R.id.layout_right;
	protected static final int RIGHT_TEXT_ID = R.id.tv_right;
	protected static final int TITLE_DOWN = R.id.layout_title_down;
	
	public static final int DEFAULT_ENTER_ANIM = R.anim.activity_input;// 默认进入的动画

	public static final int DEFAULT_EXIT_ANIM = R.anim.activity_out;// 默认退出的动画
	
	/**
	 * The back pair is used only by finishActivity; the forward pair is used by every jump and
	 * startActivityForResult helper.
	 */
	public static final int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;// 默认返回进入的动画

	public static final int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;// 默认返回退出的动画
	

	public Resources resource;
	public String pkgName;
	public CustomDialog customDialog;// 提示框
	public CustomProDialog customProDialog;// loading提示框
	/**
	 * Created in onCreate, so the request helpers below work only after onCreate has run.
	 */
	private FinalHttp fh;// 联网访问工具

	/**
	 * 获得屏幕高宽
	 */
	int statusBarHeight; // 屏幕状态栏的高
	int titleBarHeight; // 屏幕TitleBar的高
	int viewHeight; // 屏幕视图可见高

	public int getTitleBarHeight() {
		return titleBarHeight;
	}

	public void setTitleBarHeight(int titleBarHeight) {
		this.titleBarHeight = titleBarHeight;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}
	/**
	 * 注册广播接收器
	 */
	private BaseActivityReceiver mBaseReceiver = new BaseActivityReceiver();

	protected Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this must
		// come before the setContentView hook below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		resource = getResources();
		pkgName = getPackageName();
		// The style is looked up by name at runtime; getIdentifier returns 0 when no style of that
		// name exists.
		customDialog = new CustomDialog(this,resource.getIdentifier("MyDialog", "style", pkgName));
		customProDialog = new CustomProDialog(this,resource.getIdentifier("MyDialog", "style", pkgName));
		// fh实例化
		fh = new FinalHttp();
		// 设置请求超时
		fh.configTimeout(30000);
		gson = new Gson();
		// The layout must be in place before the title-bar lookups below, or findViewById returns
		// null for every one of them.
		setContentView();
		if (isTitleView()) {
			layout_all = (RelativeLayout) findViewById(R.id.layout_all);
			layout_back = (RelativeLayout) findViewById(R.id.layout_back);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			tv_left_text = (TextView) findViewById(R.id.tv_left_text);
			tv_title = (TextView) findViewById(R.id.tv_title);
			layout_title_down = (RelativeLayout) findViewById(R.id.layout_title_down);
			tv_title_down = (TextView) findViewById(R.id.tv_title_down);
			layout_right = (RelativeLayout) findViewById(R.id.layout_right);
			iv_right = (ImageView) findViewById(R.id.iv_right);
			tv_right = (TextView) findViewById(R.id.tv_right);
		}
		// The subclass hooks run after the title-bar lookups, so subclasses can call the setters
		// from findViewById or setListener.
		findViewById();
		setListener();
		IntentFilter updateIntentFilter = new IntentFilter();
		// 注册广播接收器(仅本应用内的广播)
		updateIntentFilter.addAction(BaseActivityReceiver.baseActivityAction);
		LocalBroadcastManager.getInstance(this).registerReceiver(mBaseReceiver, updateIntentFilter);
	}

	public void setLeftBtn(OnClickListener mOnClickListener) {
		if (layout_back != null) {
			layout_back.setVisibility(View.VISIBLE);
			layout_back.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * Same as the one-argument version, but it also replaces the back icon; iv_back is assumed
	 * present whenever layout_back is.
	 */
	public void setLeftBtn(int src, OnClickListener mOnClickListener) {
		if (layout_back != null) {
			layout_back.setVisibility(View.VISIBLE);
			iv_back.setImageResource(src);
			layout_back.setOnClickListener(mOnClickListener);
		}
	}

	public void setViewTitle(String text) {
		if (tv_title != null) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(text);
		}
	}
	
	public void setViewTitleDown(String text,OnClickListener mOnClickListener) {
		if (layout_title_down != null) {
			layout_title_down.setVisibility(View.VISIBLE);
			tv_title_down.setText(text);
			layout_title_down.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * The two null checks are separate, so the icon is still set if only iv_right exists.
	 */
	public void setRightBtn(int src, OnClickListener mOnClickListener) {
		if (layout_right != null) {
			layout_right.setVisibility(View.VISIBLE);
			layout_right.setOnClickListener(mOnClickListener);
		}
		if (iv_right != null) {
			iv_right.setImageResource(src);
		}
	}
	
	public void setRightText(String text,OnClickListener mOnClickListener) {
		if (tv_right != null) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(text);
			tv_right.setOnClickListener(mOnClickListener);
		}
	}
	
	public void setLeftText(String text) {
		if (tv_left_text != null) {
			tv_left_text.setVisibility(View.VISIBLE);
			tv_left_text.setText(text);
		}
	}

	protected abstract boolean isTitleView();

	public abstract void setContentView();// 加载布局方法

	public abstract void findViewById();// 获取控件方法

	public abstract void setListener();// 设置监听方法

	public abstract JSONObject getJSONObject() throws JSONException;// 获取请求分发JSONObject对象方法

	/**
	 * 用作post请求时联网约定，action字段作为接口地址
	 * 
	 * @param jsonObject
	 * @param callBack
	 * @throws JSONException 
	 */
	protected void postDataTask(JSONObject jsonObject,
			AjaxCallBack<String> callBack) throws JSONException {
		// 动作
		fh.post(Config.BASE_URL+jsonObject.getString("action"), getAjaxParams(jsonObject), callBack);
	}
	/**
	 * 用作post请求时联网约定
	 * 上传文件
	 * 
	 * @param aAjaxParams
	 * @param action
	 * @param callBack
	 * @throws JSONException 
	 */
	protected void postAjaxDataTask(AjaxParams aAjaxParams,String action,
			AjaxCallBack<String> callBack) throws JSONException {
		// 动作
		fh.post(Config.BASE_URL+action, aAjaxParams, callBack);
	}
	/**
	 * 用作get请求时联网约定
	 * 
	 * @param aUrl
	 * @param callBack
	 * @throws JSONException 
	 */
	protected void getServiceDataTask(String aUrl,
			AjaxCallBack<String> callBack) throws JSONException {
		// aUrl is used as given, without the Config.BASE_URL prefix that the post helpers add.
		fh.get(aUrl, callBack);
	}

	/**
	 * Copies every key except "action" as a string form field. For example,
	 * {"action":"login","phone":13800,"pwd":"x"} gives phone="13800" and pwd="x". A nested object
	 * becomes its JSON text. Any exception is printed, and the params gathered so far are
	 * returned.
	 */
	public AjaxParams getAjaxParams(JSONObject jsonObject){
		AjaxParams aAjaxParams = new AjaxParams();
		try {
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				// "action" is skipped because postDataTask puts it into the URL path, not the form
				// body.
				if (!key.equals("action")) {
					aAjaxParams.put(key, jsonObject.get(key).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aAjaxParams;
	}
	
	/**
	 * 将Json对象，转换成相应的model类型对象
	 * 
	 * @param jsonString
	 * @param typetoken
	 *            泛型类型，优先于modelClazz使用
	 * @param modelClazz
	 * @return
	 * @throws Exception
	 */
	protected <T> T fromJosn(String jsonString, Type typetoken,
			Class<T> modelClazz) throws Exception {
		// typetoken wins when both are given. A null or empty string throws before Gson is called,
		// and so does passing neither type.
		T result = null;
		if (TextUtils.isEmpty(jsonString)) {
			throw new Exception("jsonString is null");
		}
		if (typetoken != null) {
			result = gson.fromJson(jsonString, typetoken);
		} else if (modelClazz != null) {
			result = gson.fromJson(jsonString, modelClazz);
		} else {
			throw new Exception("modelClass is null");
		}
		return result;
	}

	/**
	 * 结束Activity
	 */
	public void finishActivity() {
		this.finish();
		// The transition override has to follow finish() to replace the system animation for this
		// close.
		this.overridePendingTransition(DEFAULT_BACK_ENTER_ANIM, DEFAULT_BACK_EXIT_ANIM);
	}

	/**
	 * activity跳转界面
	 * 
	 * @param cls
	 */
	public void jumpActivity(Class<?> cls) {
		// If cls is null, nothing starts, but the forward animation is still applied.
		Intent intent = null;
		if (cls != null)
			intent = new Intent(this, cls);
		if (cls != null && intent != null) {
			startActivity(intent);
		}
		this.overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}

	/**
	 * activity跳转界面并finish自己
	 * 
	 * @param cls
	 */
	public void jumpActivityAndFinish(Class<?> cls) {
		Intent intent = null;
		if (cls != null)
			intent = new Intent(this, cls);
		if (cls != null && intent != null) {
			startActivity(intent);
		}
		// The activity finishes even when cls is null and no new screen was started.
		this.finish();
		this.overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}

	/**
	 * activity跳转界面并等待结果 int requestCode,请求码 Class<?> cls 跳转的Activity
	 */
	public void startActivityForResult(int requestCode, Class<?> cls) {
		// requestCode comes back to this activity's onActivityResult when the started screen
		// returns.
		Intent intent = null;
		if (cls != null)
			intent = new Intent(this, cls);
		if (cls != null && intent != null) {
			startActivityForResult(intent, requestCode);
		}
		this.overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}

	/**
	 * activity跳转界面,携带数据 int requestCode,请求码 Class<?> cls 跳转的Activity boolean
	 * isFinish 是否销毁Activity Map<String,Object> paramsMap 传值的Map
	 */
	public void startActivityForResult(int requestCode, Class<?> cls,
			boolean isFinish, Map<String, Object> paramsMap) {
		Intent intent = null;
		if (cls != null)
			intent = new Intent(this, cls);
		if (paramsMap != null && paramsMap.size() > 0) {
			for (Map.Entry<String, Object> map : paramsMap.entrySet()) {
				// Each value is cast to Serializable, so a value that does not implement it throws
				// ClassCastException here.
				intent.putExtra(map.getKey(), (Serializable) map.getValue());
			}
		}
		if (cls != null && intent != null) {
			startActivityForResult(intent, requestCode);
		}
		// The finish comes after the start, so the new screen is already queued when this one
		// closes.
		if (isFinish) {
			this.finish();
		}
		this.overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs finishActivity for its animation, then the default key handling still
		// runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * activity跳转界面,携带数据 Class<?> cls 跳转的Activity boolean
	 * isFinish 是否销毁Activity Map<String,Object> paramsMap 传值的Map
	 */
	public void jumpActivity(Class<?> cls, boolean isFinish,
			Map<String, Object> paramsMap) {
		Intent intent = null;
		if (cls != null)
			intent = new Intent(this, cls);
		if (paramsMap != null && paramsMap.size() > 0) {
			for (Map.Entry<String, Object> map : paramsMap.entrySet()) {
				intent.putExtra(map.getKey(), (Serializable) map.getValue());
			}
		}
		if (cls != null && intent != null) {
			startActivity(intent);
		}
		if (isFinish) {
			this.finish();
		}
		this.overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
	}
	/**
	 * 基类请求失败处理方法
	 */
	protected void onBaseFailure(View refreshView) {
		// Stops the pull-to-refresh spinner only for the two supported view types; any other view
		// is ignored.
		if (refreshView!=null) {
			if (refreshView instanceof PullToRefreshScrollView) {
				((PullToRefreshScrollView) refreshView).onRefreshComplete(); 
			}else if (refreshView instanceof PullToRefreshListView) {
				((PullToRefreshListView) refreshView).onRefreshComplete(); 
			}
		}
		// Hides the loading dialog only if it is showing, then shows the shared failure toast.
		if (customProDialog != null) {
			if (customProDialog.isShowing()) {
				customProDialog.dismiss();
			}
		}
		Toast.makeText(BaseFragmentActivity.this, getResources().getString(R.string.on_base_failure_string), Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * An inner class rather than a static one, so it can reach this activity's dialogs and its
	 * class name.
	 */
	public class BaseActivityReceiver extends BroadcastReceiver {
		// Action属性字符串
		public static final String baseActivityAction = "base_activity_action";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					BaseActivityReceiver.baseActivityAction)) {
				// Every open activity registers its own receiver, so this foreground check keeps
				// the prompt on the visible screen only.
				if (LFormat.isForeground(BaseFragmentActivity.this, BaseFragmentActivity.this.getClass().getName())) {
					String content = intent.getStringExtra("content");
					// The listener callbacks are empty, so nothing waits on the speech result; the
					// dialog below is shown at once.
					LIfytekUtil.getInstance(context).readIfyText(BaseFragmentActivity.this, content, new LIfytekUtil.IfytekSynthesizerListener() {
						@Override
						public void onIfytekSpeakBegin() {
							
						}
						@Override
						public void onIfytekCompleted() {
						}
					});
					// Both buttons only dismiss the dialog, so the two choices act the same.
					customDialog.showDialog2("提示", content, "确定", "取消", false);
					customDialog.getSureBtn().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									customDialog.dismiss();
								}
							});
					customDialog.getCancelBtn().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									customDialog.dismiss();
								}
							});
				}
			}
		}
	}

	/**
	 * Runs on every focus change, so the heights are recomputed each time. For example, if
	 * frame.top is 72 and the content top is 72, titleBarHeight becomes 0.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

		// statusBarHeight是上面所求的状态栏的高度
		View content = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		int contentTop = content.getTop();
		titleBarHeight = contentTop - statusBarHeight;
		viewHeight = content.getHeight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
		if (mBaseReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBaseReceiver);
		}
	}
}
