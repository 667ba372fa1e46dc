/*
 * Runs the driver's home screen: a pull-to-refresh list of pushed orders, an out/in-car toggle,
 * and a bottom panel for the order currently taken. New orders arrive through MainGrabReceiver,
 * are put at the head of mGrabInfoContentList, read aloud, and reported back with their receive
 * time. Grabbing goes through getGrab, where the static flags isCanGrab (speech finished or 8 s
 * passed) and isGrab (no request outstanding) gate each attempt. Server replies and EventBus
 * messages in onEventMainThread both update the list and the bottom panel. Every request is a JSON
 * object with an "action" key sent via postDataTask, with a progress dialog dismissed in every
 * branch.
 */
package com.qf.ldriver.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qf.ldriver.R;
import com.qf.ldriver.adapter.GrabContentAdapter;
import com.qf.ldriver.baidu.utils.LBaiduLocUtil;
import com.qf.ldriver.baidu.utils.LBaiduNavUtil;
import com.qf.ldriver.ifytek.utils.LIfytekUtil;
import com.qf.ldriver.receiver.MediaButtonReceiver;
import com.qf.ldriver.service.TotalNumService;
import com.qf.ldriver.ui.BaseFragment;
import com.qf.ldriver.ui.model.BaiduNavLoc;
import com.qf.ldriver.ui.model.BaseModel;
import com.qf.ldriver.ui.model.EventMain;
import com.qf.ldriver.ui.model.GrabInfo;
import com.qf.ldriver.ui.model.GrabInfoContent;
import com.qf.ldriver.ui.model.GrabMessage;
import com.qf.ldriver.ui.model.MainModel;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.LUserUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, LIfytekUtil.IfytekSynthesizerListener,
		GrabContentAdapter.OnGrabClickListener {

	@Bind(R.id.tv_loc_msg)
	TextView tvLocMsg;

	@Bind(R.id.layout_hint)
	RelativeLayout layoutHint;
	@Bind(R.id.iv_wait_state)
	ImageView ivWaitState;
	@Bind(R.id.view_line)
	View viewLine;
	@Bind(R.id.pull_to_refresh_listview)
	PullToRefreshListView pullToRefreshListview;

	@Bind(R.id.tv_adress)
	TextView tvAdress;
	@Bind(R.id.tv_time)
	TextView tvTime;
	@Bind(R.id.tv_grab)
	TextView tvGrab;
	@Bind(R.id.tv_instance)
	TextView tvInstance;
	@Bind(R.id.layout_grab_bottom)
	RelativeLayout layoutGrabBottom;
	@Bind(R.id.tv_hint)
	TextView tvHint;
	@Bind(R.id.iv_call)
	ImageView ivCall;

	/**
	 * Root of the inflated layout; setViewTitle, setLeftText and setRightBtn all draw the title
	 * bar into it, so it must be set before initView runs.
	 */
	private View view;
	private ListView mListView;

	/**
	 * 1 means the driver is out and waiting ("等待中"); any other value shows the "请出车" prompt.
	 * getMain takes it from the server, and getOurCar flips it between 1 and 2.
	 */
	private int outcar = 0;// 出车或收车状态

	/**
	 * Checked in loadData on API 23 and above; if any one is missing, all three are requested
	 * together with request code 1.
	 */
	private final static String[] authBaseArr = { Manifest.permission.CALL_PHONE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION };

	private AudioManager mAudioManager;
	private ComponentName mComponentName;
	private GrabContentAdapter mGrabContentAdapter = null;
	/**
	 * Order shown in the bottom panel; the navigation, call and confirm actions all read from it.
	 */
	private GrabInfoContent currentGrabCon;// 当前接单信息
	/**
	 * Order of the last grab request; a type "9" event is matched against its sendid.
	 */
	private GrabInfoContent currentItem;// 正在抢的订单

	private MainGrabReceiver mMainGrabReceiver = new MainGrabReceiver();
	/**
	 * Static, so it is shared by every instance. Speech start sets it false; speech completion or
	 * the 8 s timer in StartTimeGrab sets it back to true.
	 */
	public static boolean isCanGrab = true;//防止拿单过快 ，接受推送后
	/**
	 * Cleared when a grab request starts and set again on failure, on any reply, on a build
	 * exception, or on a matching type "9" event, so only one grab is in flight.
	 */
	public static boolean isGrab = true;//控制一次只能拿一单
	/**
	 * Newest order first: MainGrabReceiver puts each new order at index 0, which is also the order
	 * a type "2" event grabs.
	 */
	private List<GrabInfoContent> mGrabInfoContentList = new ArrayList<GrabInfoContent>();

	private Timer timerGrab = null;

	/**
	 * Message 0 is the pull-down refresh. It empties the list, shows the empty hint and ends the
	 * refresh animation; no request is made.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mGrabInfoContentList.clear();
				mGrabContentAdapter.notifyDataSetChanged();
				layoutHint.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.GONE);
				pullToRefreshListview.onRefreshComplete();
				
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params are not taken from the container.
		view = inflater.inflate(R.layout.layout_main, null);
		initView();
		return view;
	}

	private void initView() {
		// Must come first; every bound field is null until this call.
		ButterKnife.bind(this, view);

		setViewTitle(view, "乐途司机端");

		// Only pull-down is enabled, which is why onPullUpToRefresh is empty.
		pullToRefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListview.setOnRefreshListener(this);
		mListView = pullToRefreshListview.getRefreshableView();

		tvGrab.setOnClickListener(this);
		layoutGrabBottom.setOnClickListener(this);
		ivCall.setOnClickListener(this);

		mGrabContentAdapter = new GrabContentAdapter(getActivity(),
				mGrabInfoContentList);
		mListView.setAdapter(mGrabContentAdapter);
		mGrabContentAdapter.setmOnGrabClickListener(this);

		// The divider and the bottom panel start hidden until an order arrives or getMain reports
		// one.
		viewLine.setVisibility(View.GONE);
		layoutGrabBottom.setVisibility(View.GONE);

		// Delivers EventMain objects to onEventMainThread; the matching unregister is in
		// onDestroyView.
		EventBus.getDefault().register(this);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(MainGrabReceiver.mainGrabAction);
		// Local broadcast only, so MainGrabReceiver hears mainGrabAction from within this process;
		// unregistered in onDestroyView.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMainGrabReceiver, mFilter);

		mAudioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		mComponentName = new ComponentName(getActivity().getPackageName(),
				MediaButtonReceiver.class.getName());

		// Starts TotalNumService only if LFormat reports it is not already running, so re-creating
		// the view does not start it a second time.
		if (!LFormat.isServiceWork(getActivity(), TotalNumService.class.getName())) {
			Intent serviceIntent = new Intent(getActivity(),
					TotalNumService.class);
			getActivity().startService(serviceIntent);
		}

	}

	@Override
	public void onResume() {
		// Media-button routing and headset-plug listening are paired with onPause, so both are
		// active only while the fragment is resumed.
		mAudioManager.registerMediaButtonEventReceiver(mComponentName);
		getActivity().registerReceiver(headSetReceiver,
				new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		super.onResume();
	}

	@Override
	public void onPause() {
		mAudioManager.unregisterMediaButtonEventReceiver(mComponentName);
		getActivity().unregisterReceiver(headSetReceiver);
		super.onPause();
	}

	/**
	 * @Title: hasBasePhoneAuth
	 * @Description: 检查权限
	 */
	@SuppressLint("InlinedApi")
	private boolean hasBasePhoneAuth(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		// Returns false at the first permission not granted; true only if all three in authBaseArr
		// are granted.
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}

		}
		return true;

	}

	@SuppressLint("InlinedApi")
	@Override
	public void loadData() {
		// Runtime permission requests exist only from API 23; below that, install-time grants
		// apply and the check is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 验证是否许可相关权限
			if (!hasBasePhoneAuth(getActivity())) {
				getActivity().requestPermissions(authBaseArr, 1);
			}
		}

		// Location is started before getMain, since the grab and out-car requests later read
		// longitude and latitude from LBaiduLocUtil.
		LBaiduLocUtil.getInstance().startLocation(
				getActivity().getApplicationContext());

		getMain();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tv_grab button confirms delivery of currentGrabCon rather than grabbing a new order.
		case R.id.tv_grab:
			getConfirm(currentGrabCon);
			break;
		// Tapping the bottom panel asks for confirmation and then starts navigation from the
		// current location to the current order's start point.
		case R.id.layout_grab_bottom:

			customDialog.showDialog2("提示", "确认开启地图导航嘛?", "确定", "取消",
					true);
			customDialog.getSureBtn().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
							BaiduNavLoc startNav = new BaiduNavLoc(
									LBaiduLocUtil.getInstance().getLng(),
									LBaiduLocUtil.getInstance().getLat(),
									"当前位置");
							// The end point is built from getJingdu and getWeidu in the same
							// argument order as getLng and getLat above; Double.valueOf throws
							// NumberFormatException if either string is not numeric.
							BaiduNavLoc endNav = new BaiduNavLoc(Double
									.valueOf(currentGrabCon.getJingdu()),
									Double.valueOf(currentGrabCon.getWeidu()),
									currentGrabCon.getStarname());
							LBaiduNavUtil.getInstance().startBaiduNav(
									getActivity(), startNav, endNav);
						}
					});
			customDialog.getCancelBtn().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});

			break;
		// Out/in-car toggle, reached through the listener that setRightBtn is given in getMain and
		// getOurCar.
		case R.id.layout_right:
			getOurCar();
			break;
		case R.id.iv_call:
			// An empty or null mobile number shows "暂无电话" instead of dialling.
			if (TextUtils.isEmpty(currentGrabCon.getCarmobile())) {
				Toast.makeText(getActivity(), "暂无电话", Toast.LENGTH_LONG).show();
			} else {
				LFormat.callPhone(getActivity(),
						currentGrabCon.getCarmobile());
			}
			break;
		}
	}

	@Override
	public void onGrabClick(int positon) {
		// Tapping grab is refused while an order is still being read aloud (isCanGrab false), and
		// orders already marked taken (isMandCode) are not requested.
		if (!isCanGrab) {
			Toast.makeText(getActivity(), "语音播报完毕方可抢单!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (mGrabInfoContentList.get(positon).isMandCode()) {
			Toast.makeText(getActivity(), "已被接单了!", Toast.LENGTH_SHORT)
					.show();
		} else {
			getGrab(mGrabInfoContentList.get(positon), positon);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Handled through the Handler rather than inline; see message 0 there.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
	
	/**
	 * Body of the confirm-delivery request: user id as a string plus the order's sendid.
	 */
	public JSONObject getConfirmJSONObject(GrabInfoContent grabCon)
			throws JSONException {
		JSONObject mJson = new JSONObject();
		mJson.put("action", "Driver/confirm");
		mJson.put("userid", "" + LUserUtil.getInstance().getUser(getActivity()).getUserid());
		mJson.put("sendid", grabCon.getSendid());
		return mJson;
	}

	/**
	 * @Title: getConfirm
	 * @Description: 确认送达
	 * @param grabCon
	 */
	private void getConfirm(final GrabInfoContent grabCon) {
		// The dialog is dismissed in onFailure, at the end of onSuccess, and when building the
		// request throws, so it never stays open.
		customProDialog.showProDialog("加载中...");
		try {
			postDataTask(getConfirmJSONObject(grabCon),
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							onBaseFailure(null);
							customProDialog.dismiss();

						}

						@Override
						public void onSuccess(String t) {
							try {
								BaseModel entiy = (BaseModel) fromJosn(t, null, BaseModel.class);
								// 200 means delivery was confirmed, so the bottom panel is hidden;
								// any other code shows the server's message.
								if (entiy.code == 200) {
									layoutGrabBottom.setVisibility(View.GONE);
									Toast.makeText(getActivity(), "已确认送达!",
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(),
											entiy.message,
											Toast.LENGTH_LONG).show();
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
	
	/**
	 * Longitude and latitude are sent as strings from the last known location, e.g. "" + 113.3
	 * gives "113.3".
	 */
	public JSONObject getGrabJSONObject(GrabInfoContent grabInfoContent)
			throws JSONException {
		JSONObject mJson = new JSONObject();
		mJson.put("action", "Driver/grabsingle");
		mJson.put("userid", ""	+ LUserUtil.getInstance().getUser(getActivity()).getUserid());
		mJson.put("sendid", grabInfoContent.getSendid());
		mJson.put("longitude", "" + LBaiduLocUtil.getInstance().getLng());
		mJson.put("latitude", "" + LBaiduLocUtil.getInstance().getLat());
		return mJson;
	}

	/**
	 * @Title: getGrab
	 * @Description: 抢单
	 * @param grabInfoContent
	 * @param item
	 */
	private void getGrab(final GrabInfoContent grabInfoContent, final int item) {
		// Silently does nothing while isGrab is false, that is while an earlier grab request is
		// still outstanding.
		if (isGrab) {
			isGrab=false;
			currentItem = grabInfoContent;
			customProDialog.showProDialog("加载中...");
			try {
				postDataTask(getGrabJSONObject(grabInfoContent),
						new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								onBaseFailure(null);
								System.out.println("erroNo===" + errorNo);
								customProDialog.dismiss();
								isGrab=true;
							}

							@Override
							public void onSuccess(String t) {
								try {
									System.out.println("抢单===="+t);
									BaseModel entiy = (BaseModel) fromJosn(t, null, BaseModel.class);
									// 200: the order leaves the list, the empty hint shows if the
									// list is now empty, success is spoken, and the order becomes
									// currentGrabCon with its address, departure time and distance
									// in metres shown in the bottom panel.
									if (entiy.code == 200) {
										mGrabInfoContentList.remove(grabInfoContent);
										mGrabContentAdapter
												.notifyDataSetChanged();
										if (mGrabInfoContentList.size() == 0) {
											layoutHint
													.setVisibility(View.VISIBLE);
											viewLine
													.setVisibility(View.GONE);
										}
										Toast.makeText(getActivity(), "抢单成功!",
												Toast.LENGTH_LONG).show();
										LIfytekUtil.getInstance(getActivity())
												.readIfyOnlyText(getActivity(),
														"抢单成功!");

										layoutGrabBottom
												.setVisibility(View.VISIBLE);
										currentGrabCon = grabInfoContent;
										tvAdress.setText(currentGrabCon
												.getStaraddress());
										tvTime.setText("发车时间 : "
												+ currentGrabCon.getPosttime());
										tvInstance.setText(currentGrabCon.getNumber() + "米");
									} else if (entiy.code == 310) {
										Toast.makeText(getActivity(),
												"已接单未送达!", Toast.LENGTH_LONG)
												.show();
									} else {
										Toast.makeText(getActivity(),
												entiy.message,
												Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									e.printStackTrace();

								}
								// Reset after any reply, even when parsing threw, so a bad
								// response cannot block later grabs.
								isGrab=true;
								customProDialog.dismiss();
							}
						});
			} catch (Exception e) {
				customProDialog.dismiss();
				isGrab=true;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Home-page request; the app's versionCode is sent as "code", or -1 if it could not be read.
	 */
	@Override
	public JSONObject getJSONObject() throws JSONException {
		JSONObject mJson = new JSONObject();
		mJson.put("action", "Index/home");
		mJson.put("userid", "" + LUserUtil.getInstance().getUser(getActivity()).getUserid());
		mJson.put("code", "" + getVersion());
		return mJson;
	}

	/**
	 * @Title: getMain
	 * @Description: 获取首页数据
	 */
	private void getMain() {
		// Fills the title bar and the bottom panel from the server. On a non-200 code only the
		// message is shown and outcar keeps its previous value.
		customProDialog.showProDialog("加载中...");
		try {
			postDataTask(getJSONObject(), new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null);
					customProDialog.dismiss();
				}

				@Override
				public void onSuccess(String t) {
					try {
						System.out.println("[][123123123123][]======="+t);
						MainModel entiy = (MainModel) fromJosn(t, null, MainModel.class);
						if (entiy.code == 200) {
							setLeftText(view, "今日派" + entiy.getNumber() + "单");
							outcar = entiy.getOutcar();
							// Right-button image and hint text follow outcar: 1 gives btn_chu and
							// "等待中"; anything else gives btn_shou and "请出车".
							if (outcar == 1) {
								setRightBtn(view, R.drawable.btn_chu,
										MainFragment.this);
								tvHint.setText("等待中");
							} else {
								setRightBtn(view, R.drawable.btn_shou,
										MainFragment.this);
								tvHint.setText("请出车");
							}
							// Only the first entry of the returned list becomes currentGrabCon; a
							// null or empty list hides the bottom panel.
							if (entiy.getList() != null
									&& entiy.getList().size() > 0) {
								layoutGrabBottom.setVisibility(View.VISIBLE);
								currentGrabCon = (GrabInfoContent) entiy.getList().get(0);
								tvAdress.setText(currentGrabCon.getStaraddress());
								tvTime.setText("发车时间 : "
										+ currentGrabCon.getPosttime());
								tvInstance.setText(currentGrabCon.getNumber() + "米");
							} else {
								layoutGrabBottom.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(getActivity(), entiy.message,
									Toast.LENGTH_LONG).show();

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

	public JSONObject getOutCarJSONObject() throws JSONException {
		JSONObject mJson = new JSONObject();
		mJson.put("action", "Driver/outcar");
		mJson.put("userid", "" + LUserUtil.getInstance().getUser(getActivity()).getUserid());
		// Requests the opposite state: outcar 1 sends "2", anything else sends "1"; getOurCar then
		// applies that state locally on a 200 reply.
		mJson.put("outcar", outcar == 1 ? "2" : "1");
		mJson.put("jingdu", LBaiduLocUtil.getInstance().getLng());
		mJson.put("weidu", LBaiduLocUtil.getInstance().getLat());
		mJson.put("position", LBaiduLocUtil.getInstance().getPosition());
		mJson.put("code", "" + getVersion());
		return mJson;
	}

	/**
	 * @Title: getOurCar
	 * @Description: 出车收车
	 */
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
					try {
						BaseModel entiy = (BaseModel) fromJosn(t, null, BaseModel.class);
						if (entiy.code == 200) {
							// Going from 1 to 2 also clears the pending order list and shows the
							// empty hint, since orders are not kept while the driver is off duty.
							if (outcar == 1) {
								outcar = 2;
								setRightBtn(view, R.drawable.btn_shou,
										MainFragment.this);
								tvHint.setText("请出车");
								mGrabInfoContentList.clear();
								mGrabContentAdapter.notifyDataSetChanged();
								layoutHint.setVisibility(View.VISIBLE);
								viewLine.setVisibility(View.GONE);
							} else {
								outcar = 1;
								setRightBtn(view, R.drawable.btn_chu,
										MainFragment.this);
								tvHint.setText("等待中");
							}
						} else {
							Toast.makeText(getActivity(), entiy.message,
									Toast.LENGTH_LONG).show();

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

	public JSONObject getMsgInfoJSONObject(GrabInfoContent grabInfoContent,
			String pushtime) throws JSONException {
		JSONObject mJson = new JSONObject();
		mJson.put("action", "Index/temporary");
		mJson.put("userid", "" + LUserUtil.getInstance().getUser(getActivity()).getUserid());
		mJson.put("sendid", grabInfoContent.getSendid());
		mJson.put("pushtime", pushtime);
		mJson.put("modelnum", android.os.Build.BRAND + "-"
				+ android.os.Build.MODEL + " - " + android.os.Build.VERSION.RELEASE);
		return mJson;
	}

	/**
	 * Posts the order's sendid, its receive time and a device description of the form brand-model
	 * - release; the reply is ignored.
	 */
	private void commitMsgInfo(GrabInfoContent grabInfoContent, String pushtime) {
		try {
			postDataTask(getMsgInfoJSONObject(grabInfoContent, pushtime),
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							onBaseFailure(null);
						}

						@Override
						public void onSuccess(String t) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Releases the bindings, the event bus, the 8 s timer and the local receiver together,
		// since each refers back to this fragment's views.
		super.onDestroyView();
		ButterKnife.unbind(this);

		EventBus.getDefault().unregister(this);
		stopTimeGrab();
		if (mMainGrabReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMainGrabReceiver);
		}
		mAudioManager = null;
		mComponentName = null;
	}

	/**
	 * Type "1" sets the location text, "2" grabs the head of the list, "5" sets today's order
	 * count, "6" hides the bottom panel, "8" marks an order taken elsewhere, and "9" reports a
	 * grab result.
	 */
	public void onEventMainThread(EventMain eventMain) {
		if (eventMain.getType().equals("1")) {
			tvLocMsg.setText(eventMain.getEntity().toString());
		} else if (eventMain.getType().equals("2")) {
			if (!isCanGrab) {
				Toast.makeText(getActivity(), "语音播报完毕方可抢单!",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mGrabInfoContentList.isEmpty()) {
				return;
			}
			// A type "2" event applies the same checks as onGrabClick, always on index 0, the
			// newest order.
			if (mGrabInfoContentList.get(0).isMandCode()) {
				Toast.makeText(getActivity(), "已被接单了!", Toast.LENGTH_SHORT)
						.show();
			} else {
				getGrab(mGrabInfoContentList.get(0), 0);
			}
		} else if (eventMain.getType().equals("5")) {
			setLeftText(view, "今日派" + eventMain.getEntity() + "单");
		} else if (eventMain.getType().equals("6")) {
			layoutGrabBottom.setVisibility(View.GONE);
		} else if (eventMain.getType().equals("8")) {// 其它地方接单
			// Every entry whose sendid equals the event's is marked taken and given its vehicle
			// number; the list keeps its size and order, and only the display changes.
			if (mGrabInfoContentList.size() != 0) {
				GrabInfo grabInfo = (GrabInfo) eventMain.getEntity();
				for (int i = 0; i < mGrabInfoContentList.size(); i++) {
					if (mGrabInfoContentList.get(i).getSendid()
							.equals(grabInfo.getSendid())) {
						mGrabInfoContentList.get(i).setIsMandCode(true);
						mGrabInfoContentList.get(i).setVehicleno(
								grabInfo.getVehicleno());
					}
				}
				if (mGrabContentAdapter != null) {
					mGrabContentAdapter.notifyDataSetChanged();
				}
			}
		} else if (eventMain.getType().equals("9")) {//接单成功消息处理
			GrabMessage grabMessage = (GrabMessage) eventMain.getEntity();
			// Only acted on while a grab is outstanding and the sendid matches currentItem; "" +
			// makes the comparison work whatever type getSendid returns.
			if (("" + grabMessage.getSendid()).equals(currentItem
					.getSendid()) && !isGrab) {
				isGrab = true;
				// Only 1 counts as success and moves currentItem into the bottom panel; the
				// server's message is shown either way.
				if (grabMessage.getIsSuccess() == 1) {
					currentGrabCon = currentItem;
					mGrabInfoContentList.remove(currentItem);
					mGrabContentAdapter.notifyDataSetChanged();
					if (mGrabInfoContentList.size() == 0) {
						layoutHint.setVisibility(View.VISIBLE);
						viewLine.setVisibility(View.GONE);
					}

					layoutGrabBottom.setVisibility(View.VISIBLE);
					tvAdress.setText(currentGrabCon.getStaraddress());
					tvTime.setText("发车时间 : " + currentGrabCon.getPosttime());
					tvInstance.setText(currentGrabCon.getNumber() + "米");
				}
				Toast.makeText(getActivity(), grabMessage.getMessage(),
						Toast.LENGTH_LONG).show();
				customProDialog.dismiss();
			}

		}

	}

	/**
	 * Fallback that re-enables grabbing 8 s after an order arrives. It runs on the Timer's own
	 * thread and only writes isCanGrab; onIfytekSpeakBegin cancels it once speech starts.
	 */
	private void StartTimeGrab() {
		// Cancels any earlier timer, so only the latest order's 8 s window is pending.
		stopTimeGrab();
		timerGrab = new Timer();
		timerGrab.schedule(new TimerTask() {

			@Override
			public void run() {
				isCanGrab = true;
			}
		}, 8 * 1000);
	}

	private void stopTimeGrab() {
		if (timerGrab != null) {
			timerGrab.cancel();
			timerGrab = null;
		}
	}

	/**
	 * While resumed, plugging a headset (state 1) registers the media-button receiver, and
	 * unplugging (any other state, default 0) unregisters it.
	 */
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", 0);
				if (state == 1) {
					mAudioManager
							.registerMediaButtonEventReceiver(mComponentName);
				} else {
					mAudioManager
							.unregisterMediaButtonEventReceiver(mComponentName);
				}
			}
		}
	};

	public class MainGrabReceiver extends BroadcastReceiver {

		public static final String mainGrabAction = "main_grab_action";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Inserts the pushed order at the head of the list: [A, B] plus a new C becomes [C, A,
			// B]. The existing entries are copied to a temporary list, the list is cleared, then C
			// and the copy are added.
			if (intent.getAction().equals(mainGrabAction)) {
				showVibrator();

				List<GrabInfoContent> tempGrabInfoList = new ArrayList<GrabInfoContent>();
				tempGrabInfoList.addAll(mGrabInfoContentList);
				mGrabInfoContentList.clear();

				GrabInfoContent grabInfoContent = (GrabInfoContent) intent
						.getSerializableExtra("grab");

				mGrabInfoContentList.add(grabInfoContent);
				mGrabInfoContentList.addAll(tempGrabInfoList);

				mGrabContentAdapter.notifyDataSetChanged();
				layoutHint.setVisibility(View.GONE);
				viewLine.setVisibility(View.VISIBLE);
				
				// Order source "1" gets the "微信来单：" prefix and "2" gets "电话来单："; any other value
				// gets no prefix.
				String orSource="";
				if(grabInfoContent.getOrderSource().equals("1")){
					orSource="微信来单：";
				}else if(grabInfoContent.getOrderSource().equals("2")){
					orSource="电话来单：";
				}
				
				// Passing this fragment as the listener makes speech start and completion drive
				// isCanGrab.
				LIfytekUtil.getInstance(getActivity()).readIfyText(
						getActivity(),
						orSource+"从"
								+ grabInfoContent.getStaraddress() + "出发,到乘客目的地!",
						MainFragment.this);

				// Started after the speech request, so if speech never begins, grabbing is
				// re-enabled after 8 s.
				StartTimeGrab();

				// A missing "receiveTime" extra defaults to 0L, which is still formatted and sent.
				long receiverTime = intent.getLongExtra("receiveTime", 0L);
				commitMsgInfo(grabInfoContent,
						LFormat.getTimeFormatMsec(receiverTime));
			}
		}
	}

	@Override
	public void onIfytekSpeakBegin() {
		// The timer is cancelled here so it cannot re-enable grabbing in the middle of speech;
		// only onIfytekCompleted does that now.
		stopTimeGrab();
		isCanGrab = false;
	}

	@Override
	public void onIfytekCompleted() {
		isCanGrab = true;
	}

	private void showVibrator() {
	}

	/**
	 * Returns the installed versionCode, or -1 if the package info lookup throws.
	 */
	public int getVersion() {
		int versionCode = -1;
		try {
			PackageManager manager = getActivity()
					.getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
