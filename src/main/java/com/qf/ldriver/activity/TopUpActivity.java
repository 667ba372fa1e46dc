/*
 * Lets the user enter a top-up amount, pick Alipay or WeChat Pay from a popup, and start payment
 * for an order the server creates. The chosen type, "1" for Alipay or "2" for WeChat, is sent to
 * the server with the amount, and the reply supplies the order number and payment settings. Alipay
 * runs on a worker thread and reports back through mHandler. The public handler, reachable through
 * getHandler, finishes the screen with result 999 when it receives message 0. A static instance is
 * held from setContentView until onDestroy, and touch dispatch hides the keyboard while the amount
 * field has focus.
 */
package com.qf.ldriver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.qf.ldriver.R;
import com.qf.ldriver.ali.Config_Alipay;
import com.qf.ldriver.ali.OrderInfoUtil2_0;
import com.qf.ldriver.ali.PayResult;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.SelectPayPopupWindow;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.PayInfoModel;
import com.qf.ldriver.utils.LUserUtil;
import com.qf.ldriver.wx.Constants;
import com.qf.ldriver.wx.WxPayUtile;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */

public class TopUpActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * The what value of the Alipay result message, which lets mHandler tell that message apart.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private Context context = this;
	@Bind(R.id.text_ok)
	TextView textOk;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_top_up);

		MyApplication.getInstance().addActivity(this);
		ButterKnife.bind(this);
		instance = this;
	}

	@Override
	public void findViewById() {

	}

	@Override
	public void setListener() {
		setLeftBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		setViewTitle("充值");
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	@OnClick(R.id.text_ok)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_ok:

			String money = edit_money.getText().toString();
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
				break;
			} 
			else if (money.subSequence(0, 1).equals("0")) {
				Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				break;
			}

			final SelectPayPopupWindow payPopupWindow = new SelectPayPopupWindow(this);
			payPopupWindow.showAtLocation(layout_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Each choice calls getOrderNum with its type code, "1" for Alipay or "2" for WeChat.
			payPopupWindow.setmOnSelectClickListener(new SelectPayPopupWindow.OnSelectClickListener() {

				@Override
				public void onAlipay() {
					getOrderNum("1");
				}
				

				@Override
				public void onWxpay() {
					getOrderNum("2");
				}

			});

			break;

		}
	}

	@Bind(R.id.layout_main)
	LinearLayout layout_main;

	@Bind(R.id.edit_money)
	EditText edit_money;
	
	public JSONObject getOrder(String type) throws JSONException {
		JSONObject mJson = new JSONObject();
		mJson.put("action", "Money/topup");
		mJson.put("userid", ""+LUserUtil.getInstance().getUser(this).getUserid());
		// The amount is read from the field when the request is built, so an edit made after
		// opening the popup changes what is sent.
		mJson.put("money", edit_money.getText().toString());
		mJson.put("type", type);
		return mJson;
	}

	private void getOrderNum(final String type) {
		customProDialog.showProDialog("加载中...");
		try {
			postDataTask(getOrder(type), new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null);
					customProDialog.dismiss();
				};

				public void onSuccess(String t) {
					try {
						PayInfoModel entiy = (PayInfoModel) fromJosn(t, null, PayInfoModel.class);
						// Any code other than 200 shows the server's message; a Toast duration of
						// 1 is LENGTH_LONG.
						if (entiy.code == 200) {
							if (type.equals("1")) {
								String money = edit_money.getText().toString();
								// Static payment settings are overwritten with values from each
								// reply before the order is built.
								Config_Alipay.NOTIFY_URL = entiy.getAliurl();
								Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(entiy.getAlipid(), entiy.getOrdernumber(),
										money);
								String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
								// 对订单做签名
								String sign = OrderInfoUtil2_0.getSign(params, entiy.getAliprivate());
								// The Alipay order string is the encoded parameters joined by "&"
								// to a signature made with the key from the reply.
								final String orderInfo = orderParam + "&" + sign;

								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {

										PayTask alipay = new PayTask(TopUpActivity.this);
										// payV2 blocks until the payment flow returns, so it runs
										// on a new thread and sends its result map to mHandler,
										// which handles it on the main thread.
										Map<String, String> result = alipay.payV2(orderInfo, true);

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};

								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} 
							else {
								// WeChat amounts are in fen, so "12" becomes "1200". An amount
								// that Integer.valueOf cannot parse throws here, and the catch
								// below only prints the trace.
								String money="" + (Integer.valueOf(edit_money.getText().toString()) * 100);
								Constants.APP_ID = entiy.getWxappid();
								Constants.MCH_ID = entiy.getWxmchid();
								Constants.API_KEY = entiy.getWxkey();
								Constants.WX_NOTIFY_URL = entiy.getWxurl();
								WxPayUtile.getInstance(TopUpActivity.this, entiy.getOrdernumber(), "云程-充值", money).doPay();//微信支付钱以分为单位

							}
						} else {
							Toast.makeText(TopUpActivity.this, entiy.message, 1).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					customProDialog.dismiss();
				};
			});
		} catch (Exception e) {
			customProDialog.dismiss();
			e.printStackTrace();

		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				// Only the status "9000" counts as success here; every other status shows the
				// failure toast.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	public void clearViewFocus(View v, int... ids) {
		// Does nothing for a null view or an empty id list, and clears focus only when the view's
		// id is in ids.
		if (null != v && null != ids && ids.length > 0) {
			for (int id : ids) {
				if (v.getId() == id) {
					v.clearFocus();
					break;
				}
			}
		}
	}

	public boolean isFocusEditText(View v, int... ids) {
		// True only when v is an EditText whose id is listed; a null v fails the instanceof check
		// and gives false.
		if (v instanceof EditText) {
			EditText tmp_et = (EditText) v;
			for (int id : ids) {
				if (tmp_et.getId() == id) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isTouchView(View[] views, MotionEvent ev) {
		if (views == null || views.length == 0) {
			return false;
		}
		int[] location = new int[2];
		for (View view : views) {
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// The hit test uses strict bounds against the view's position on screen, so a touch
			// exactly on an edge counts as outside.
			if (ev.getX() > x && ev.getX() < (x + view.getWidth()) && ev.getY() > y && ev.getY() < (y + view.getHeight())) {
				return true;
			}
		}
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, and the event is always passed on to super, so touches
		// still reach their views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchView(filterViewByIds(), ev)) {
				return super.dispatchTouchEvent(ev);
			}

			if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0)
				return super.dispatchTouchEvent(ev);

			View view = getCurrentFocus();
			// With the ids from hideSoftByEditViewIds, any down touch while the amount field has
			// focus hides the keyboard and clears that focus.
			if (isFocusEditText(view, hideSoftByEditViewIds())) {
				hideInputForce(this);
				clearViewFocus(view, hideSoftByEditViewIds());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 需要进行检测是否需要手动隐藏软键盘的editText控件的资源id数组
	 *
	 * @return
	 */
	public int[] hideSoftByEditViewIds() {
		int[] ids = { R.id.edit_money };
		return ids;
	}

	/**
	 * 不需要进行处理的touchview的id数组
	 *
	 * @return
	 */
	public View[] filterViewByIds() {
		// Returning null makes isTouchView return false, so no view is exempt from keyboard
		// hiding.
		return null;
	}

	public static void hideInputForce(Activity activity) {
		// Does nothing when there is no activity or no focused view, because the focused view's
		// window token is needed.
		if (null == activity || null == activity.getCurrentFocus())
			return;
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Message 0 shows success, sets result 999 and finishes the screen; -1 and -2 only show a
	 * toast. Returning false lets Handler's own handleMessage run after this callback.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(TopUpActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				setResult(999, new Intent());
				finish();
				break;
			case -1:
				Toast.makeText(TopUpActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

				break;
			case -2:
				Toast.makeText(TopUpActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    instance = null;
	}

	private static TopUpActivity instance;

	/**
	 * Returns the instance stored in setContentView while the screen is alive; otherwise it
	 * constructs a new TopUpActivity object.
	 */
	public static TopUpActivity getInstance() {
		if (instance == null) {
			instance = new TopUpActivity();
		}
		return instance;
	}
}
