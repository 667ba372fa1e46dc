/*
 * Runs a driver sign-up screen: the user requests an SMS code, picks a province, city and area
 * from a server-supplied list, attaches up to four card photos, then submits. The code returned by
 * the SMS request is kept in code, and the submit tap compares the typed code against it before
 * anything is sent. Each photo tile sets index ("1" to "4") before opening a dialog, and the
 * dialog callbacks and onActivityResult read index to decide which path field and image view
 * change. A Timer posts once a second to a main-thread Handler to drive the 60-second resend
 * countdown.
 */
package com.qf.ldriver.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qf.ldriver.R;
import com.qf.ldriver.common.MyApplication;
import com.qf.ldriver.custom.view.SelectAreaPopupWindow;
import com.qf.ldriver.ui.BaseFragmentActivity;
import com.qf.ldriver.ui.model.BaseModel;
import com.qf.ldriver.ui.model.BaseProvinceInfo;
import com.qf.ldriver.ui.model.CodeModel;
import com.qf.ldriver.utils.LFormat;
import com.qf.ldriver.utils.LImageLoaderUtils;
import com.qf.ldriver.utils.md5.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick also handles R.id.layout_back and R.id.tv_right, the views that findViewById hands this
 * listener to through setLeftBtn and setRightText.
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener
{

	@Bind(R.id.et_phone)
	EditText etPhone;
	@Bind(R.id.tv_code_send)
	TextView tvCodeSend;
	@Bind(R.id.et_code)
	EditText etCode;
	@Bind(R.id.et_pwd)
	EditText etPwd;
	@Bind(R.id.et_name)
	EditText etName;
	@Bind(R.id.et_car_num)
	EditText etCarNum;
	@Bind(R.id.et_card)
	EditText etCard;
	@Bind(R.id.tv_place_show)
	TextView tvPlaceShow;
	@Bind(R.id.layout_place)
	RelativeLayout layoutPlace;
	@Bind(R.id.iv_job_card)
	ImageView ivJobCard;
	@Bind(R.id.iv_run_card)
	ImageView ivRunCard;
	@Bind(R.id.iv_driver_card)
	ImageView ivDriverCard;
	@Bind(R.id.iv_service_card)
	ImageView ivServiceCard;

	private PopupWindow mPopupW;
	
	/**
	 * Null whenever no countdown is running; stopTimeCode puts it back to null.
	 */
	private Timer timer = null;
	/**
	 * Seconds left before the code can be resent, decremented only by handler on the main thread.
	 */
	private int count = 0;
	/**
	 * Verification code from the last successful SMS response. Until one arrives it stays empty,
	 * so any non-empty typed code fails the match on submit.
	 */
	private String code = "";
	/**
	 * Request code for the camera intent; the gallery branch of onActivityResult compares
	 * LOCAL_RESULT against both resultCode and requestCode.
	 */
	private int CAMERA_RESULT = 8888;
	private int LOCAL_RESULT = 9999;
	/**
	 * Card currently being edited: "1" job, "2" run, "3" driver, "4" service. Branches test "1" to
	 * "3" and treat anything else as the service card; the value also names the saved file, e.g.
	 * ld_card2.png.
	 */
	private String index = "";
	/**
	 * Absolute path of each card's compressed image. Empty means no image, which decides whether a
	 * tap offers picking or view/delete and whether the image is uploaded.
	 */
	private String servicePath = "";
	private String jobPath = "";
	private String runPath = "";
	private String driverPath = "";
	/**
	 * Region ids as decimal strings set by the area popup; an empty proId blocks submission.
	 */
	private String proId = "";
	private String cityId = "";
	private String areaId = "";
	
	@Override
	public void setContentView()
	{
		setContentView(R.layout.activity_register);
		MyApplication.getInstance().addActivity(RegisterActivity.this);
	}
	
	@Override
	public void findViewById()
	{
		// Until this call the @Bind fields are null, and setListener dereferences them.
		ButterKnife.bind(this);
		setLeftBtn(this);
		setViewTitle("注册");
		setRightText("确定", this);
	}
	
	@Override
	public void setListener()
	{
		tvCodeSend.setOnClickListener(this);
		layoutPlace.setOnClickListener(this);
		ivJobCard.setOnClickListener(this);
		ivRunCard.setOnClickListener(this);
		ivDriverCard.setOnClickListener(this);
		ivServiceCard.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.tv_code_send:
			if(etPhone.getText().toString().trim().equals("")||etPhone.getText()==null){
				Toast.makeText(this, "请输入您的手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only after the number is non-empty and passes LFormat.isMobileNum is an SMS
			// requested.
			if(!LFormat.isMobileNum(etPhone.getText().toString().trim())){
				Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			getCode();
			break;
			
		case R.id.layout_place:
			getArea();
			break;
			
		// Each tile records its index first, so the dialogs and onActivityResult act on this card.
		// With no path it offers camera or gallery; with a path it offers view or delete.
		case R.id.iv_service_card:
			index = "4";
			if(servicePath.equals("")){
				showDialogg();
			}else{
				showDeleteInfo(servicePath);
			}
			break;
			
		case R.id.iv_job_card:
			index = "1";
			if(jobPath.equals("")){
				showDialogg();
			}else{
				showDeleteInfo(jobPath);
			}
			
			break;
			
		case R.id.iv_run_card:
			index = "2";
			if(runPath.equals("")){
				showDialogg();
			}else{
				showDeleteInfo(runPath);
			}
			
			break;
			
		case R.id.iv_driver_card:
			index = "3";
			if(driverPath.equals("")){
				showDialogg();
			}else{
				showDeleteInfo(driverPath);
			}
			
			break;

		case R.id.layout_back:
			finishActivity();
			break;
			
		case R.id.tv_right:
			// On API 23 and above without storage permission, this tap only requests it (request
			// code 11). The form is neither checked nor sent until the user taps again.
			if (LFormat.getAndroidOSVersion() >= 23
					&& ContextCompat.checkSelfPermission(RegisterActivity.this,WRITE_EXTERNAL_STORAGE) 
							!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(RegisterActivity.this,
											new String[]{WRITE_EXTERNAL_STORAGE},11);
			} else {
				// Checks run in order and stop at the first failure: phone, phone format, code
				// present, code match, password present, length, car number, region. Name, ID card
				// and photos are optional.
				if(etPhone.getText().toString().trim().equals("")||etPhone.getText()==null){
					Toast.makeText(this, "请输入您的手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!LFormat.isMobileNum(etPhone.getText().toString().trim())){
					Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(etCode.getText().toString().trim().equals("")||etCode.getText()==null){
					Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
					return;
				}
				// The typed code must equal the one the SMS response returned. The code is also
				// sent as a parameter.
				if(!etCode.getText().toString().trim().equals(code)){
					Toast.makeText(this, "验证码不正确!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(etPwd.getText().toString().trim().equals("")||etPwd.getText()==null){
					Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Length counts the trimmed text, so "  12345 " has five characters and is
				// rejected.
				if(etPwd.getText().toString().trim().length() < 6){
					Toast.makeText(this, "密码不得少于六位!", Toast.LENGTH_SHORT).show();
					return;
				}
				if(etCarNum.getText().toString().trim().equals("")||etCarNum.getText()==null){
					Toast.makeText(this, "请填写车辆号码!", Toast.LENGTH_SHORT).show();
					return;
				}
				// cityId and areaId are assigned in the same onSure call as proId, so checking
				// proId covers all three.
				if(proId.equals("")){
					Toast.makeText(this, "请选择省市区!", Toast.LENGTH_SHORT).show();
					return;
				}
				getRegist();
			}
			
			break;
			
		default:
			break;
		}
	}
	
	/*
	 * 注册请求参数
	 */
	public AjaxParams getRegistJSONObject() throws Exception
	{
		AjaxParams aAjaxParams = new AjaxParams();
		aAjaxParams.put("mobile", etPhone.getText().toString().trim());
		// The trimmed password is hashed twice, MD5(MD5(text)), before sending.
		aAjaxParams.put("password", 
				MD5.encoding(
						MD5.encoding(
								etPwd.getText().toString().trim())));
		aAjaxParams.put("username", etName.getText().toString().trim());
		aAjaxParams.put("vehicleno", etCarNum.getText().toString().trim());
		aAjaxParams.put("idcard", etCard.getText().toString().trim());
		aAjaxParams.put("code", etCode.getText().toString().trim());//服务器核对验证码
		// Each chosen image is decoded from its compressed file and Base64-encoded by LFormat; a
		// card with an empty path sends no key at all.
		if(!jobPath.equals("")){
			aAjaxParams.put("certificate",LFormat.Bitmap2StrByBase64(
					BitmapFactory.decodeFile(jobPath)).toString());
		}
		if(!runPath.equals("")){
			aAjaxParams.put("license",LFormat.Bitmap2StrByBase64(
					BitmapFactory.decodeFile(runPath)).toString());
		}
		if(!driverPath.equals("")){
			aAjaxParams.put("driving",LFormat.Bitmap2StrByBase64(
					BitmapFactory.decodeFile(driverPath)).toString());
		}
		if(!servicePath.equals("")){
			aAjaxParams.put("operation",LFormat.Bitmap2StrByBase64(
					BitmapFactory.decodeFile(servicePath)).toString());
		}
		aAjaxParams.put("provid", proId);
		aAjaxParams.put("cityid", cityId);
		aAjaxParams.put("areaid", areaId);
		return aAjaxParams;
	}
	
	private void getRegist()
	{
		// Every callback path dismisses this dialog, including a parse exception in onSuccess,
		// because dismiss sits after the try.
		customProDialog.showProDialog("加载中...");
		try {
			postAjaxDataTask(getRegistJSONObject(),"User/regmobile", new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null);
					customProDialog.dismiss();
				}
				
				@Override
				public void onSuccess(String t)
				{
					try {
						BaseModel entiy = (BaseModel) fromJosn(t, null, BaseModel.class);
						// 200 closes the screen, 310 reports the phone as already registered, and
						// any other code shows the server's message.
						if(entiy.code == 200){
							Toast.makeText(RegisterActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
							finishActivity();
						}else if(entiy.code == 310){
							Toast.makeText(RegisterActivity.this, "该手机号已被注册!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(RegisterActivity.this, entiy.message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					customProDialog.dismiss();
				}
			});
		} catch (Exception e) {
			// Reached when building the parameters or starting the request throws, for example
			// while encoding an image; no request is sent.
			customProDialog.dismiss();
			e.printStackTrace();
		}
	}
	
	public JSONObject getAreaJSONObject() throws JSONException{
		JSONObject mJson = new JSONObject();
		// The province list request carries only the action name.
		mJson.put("action", "City/provlist");
		return mJson;
	}
	
	private void getArea()
	{
		customProDialog.showProDialog("加载中...");
		try {
			postDataTask(getAreaJSONObject(), new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null);
					customProDialog.dismiss();
				}
				
				@Override
				public void onSuccess(String t)
				{
					try {
						BaseProvinceInfo entiy = (BaseProvinceInfo) fromJosn(t, null, BaseProvinceInfo.class);
						if(entiy.code == 200){
							// The popup is built from the whole response and anchored at the
							// bottom centre of the screen.
							SelectAreaPopupWindow popupWindow = new SelectAreaPopupWindow(RegisterActivity.this, entiy);
							popupWindow.showAtLocation(layoutPlace, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							popupWindow.setmOnSelectSureClickListener(new SelectAreaPopupWindow.OnSelectSureClickListener() {
								@Override
								public void onSure(int proId, String proName, int cityId, String cityName, int areaId, String areaName) {
									// Ids are stored as strings, e.g. 12 becomes "12", and the row
									// shows the three names joined by " - ".
									RegisterActivity.this.proId = proId + "";
									RegisterActivity.this.cityId = cityId + "";
									RegisterActivity.this.areaId = areaId + "";
									tvPlaceShow.setText(proName+" - "+cityName+" - "+areaName);
								}
							});
						}else{
							Toast.makeText(RegisterActivity.this, entiy.message, Toast.LENGTH_SHORT).show();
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
	 * Builds the SMS request that getCode posts: action, trimmed phone number and type "1".
	 */
	@Override
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject mJson = new JSONObject();
		mJson.put("action", "Sendsms/index");
		mJson.put("mobile",etPhone.getText().toString().trim());
		mJson.put("type","1");
		return mJson;
	}
	
	private void getCode()
	{
		customProDialog.showProDialog("加载中...");
		try {
			postDataTask(getJSONObject(), new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null);
					customProDialog.dismiss();
				}
				@Override
				public void onSuccess(String t)
				{
					try {
						CodeModel entiy = (CodeModel) fromJosn(t, null, CodeModel.class);
						if(entiy.code == 200){
							// Only a 200 response stores the code and starts the countdown; 310
							// and 311 show fixed messages, other codes show the server's message.
							code = entiy.getVerifi();
							startTimeCode();
						}else if(entiy.code == 310){
							Toast.makeText(RegisterActivity.this, "手机号已注册过!", Toast.LENGTH_LONG).show();
						}else if(entiy.code == 311){
							Toast.makeText(RegisterActivity.this, "该手机号未注册!", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(RegisterActivity.this, entiy.message, Toast.LENGTH_LONG).show();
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
	
	private void startTimeCode()
	{
		// The phone field stops taking focus, so the number can't be edited after a code has been
		// sent to it.
		etPhone.setFocusable(false);
		etPhone.setFocusableInTouchMode(false);
		count = 60;
		tvCodeSend.setClickable(false);
		tvCodeSend.setBackgroundResource(R.drawable.shape_gray);
		// The existing Timer is reused if present; stopTimeCode nulls it after cancelling, because
		// a cancelled Timer cannot schedule again.
		if (timer == null)
		{
			timer = new Timer();
		}
		
		// The task runs on the Timer's own thread, so it only posts a message and leaves UI work
		// to handler. The delay of 0 makes the first tick immediate.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}
	
	private void stopTimeCode()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		tvCodeSend.setClickable(true);
		tvCodeSend.setText("发送验证码");
		tvCodeSend.setBackgroundResource(R.drawable.select_login);
	}
	
	/**
	 * Created during field initialisation, so it handles messages on the activity's main thread.
	 * With count at 60, the first tick shows "59秒可重发", and the sixtieth tick reaches 0 and
	 * restores the button, about 59 seconds after sending.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			count--;
			if (count <= 0)
			{
				stopTimeCode();
			} else
			{
				tvCodeSend.setText(count + "秒可重发");
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling here stops the Timer thread from posting to a destroyed screen.
		stopTimeCode();
	}
	
	@Override
	protected boolean isTitleView()
	{
		return true;
	}
	
	private void showDialogg()
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		// Item 0 opens the camera; item 1 starts PictureActivity, whose result must carry the
		// chosen file in the "filePath" extra.
		adb.setItems(new String[] { "拍照", "本地" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openCamera();
					break;
				case 1:
					Intent i = new Intent(RegisterActivity.this, PictureActivity.class);
						startActivityForResult(i,LOCAL_RESULT);
					break;
				default:
					break;
				}
			}
		});
		adb.create().show();
	}
	
	private void showDeleteInfo(final String path){
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setItems(new String[] { "查看", "删除" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Shows the card's file full-width below R.id.layout_all; tapping the image
					// closes the popup.
					View mPoupleView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.layout_popup, null);
					ImageView mPopImg = (ImageView)mPoupleView.findViewById(R.id.img_pop);
					LImageLoaderUtils.getInstance().displayImage(
							RegisterActivity.this, "file://"+path, mPopImg);
					RelativeLayout layout_top =(RelativeLayout)findViewById(R.id.layout_all);
					mPopupW = new PopupWindow(mPoupleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					mPopupW.setFocusable(true);
					mPopupW.setOutsideTouchable(false);
					mPopupW.setTouchable(true);
					mPopupW.setBackgroundDrawable(new BitmapDrawable());
					mPopupW.showAsDropDown(layout_top);
					mPoupleView.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											if (mPopupW != null
													&& mPopupW.isShowing())
												mPopupW.dismiss();
										}
									});
					break;
				case 1:
					// Delete clears the path of the card that index names and restores the add
					// placeholder, so the next tap offers picking again.
					if(index.equals("1")){
						jobPath = "";
						ivJobCard.setImageResource(R.drawable.img_add);
					}else if(index.equals("2")){
						runPath = "";
						ivRunCard.setImageResource(R.drawable.img_add);
					}else if(index.equals("3")){
						driverPath = "";
						ivDriverCard.setImageResource(R.drawable.img_add);
					}else{
						servicePath = "";
						ivServiceCard.setImageResource(R.drawable.img_add);
					}
					break;
				default:
					break;
				}
			}
		});
		adb.create().show();
	}

	/**
	 * 打开相机
	 */
	private void openCamera()
	{
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to a fixed file in this directory, so it is created first;
		// onActivityResult later reads the same path.
		File file = new File(getExternalCacheDir()
				+ "/ld_photo/");
		if (!file.exists()) {
			file.mkdirs();
		}
		Uri imageUri = Uri.fromFile(new File(getExternalCacheDir() + "/ld_photo/",
				"upload_ld.jpg"));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, CAMERA_RESULT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
			if (requestCode == CAMERA_RESULT) 
			{
				// Every camera shot overwrites the same temporary file, so it is compressed into a
				// per-card file at once.
				String tempFilePath = getExternalCacheDir()
						+ "/ld_photo/upload_ld.jpg";
				String path = compress(tempFilePath, "ld_card"+index);
				// Each card always saves to the same file name, so the image loader's disk and
				// memory entries for that URI are evicted to avoid showing the previous photo.
				DiskCacheUtils.removeFromCache("file://" + path, ImageLoader
						.getInstance().getDiskCache());
				MemoryCacheUtils.removeFromCache("file://" + path, ImageLoader
						.getInstance().getMemoryCache());
				if(index.equals("1")){
					jobPath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivJobCard);
				}else if(index.equals("2")){
					runPath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivRunCard);
				}else if(index.equals("3")){
					driverPath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivDriverCard);
				}else{
					servicePath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivServiceCard);
				}
			}
		}else if(resultCode == LOCAL_RESULT){
			if (requestCode == LOCAL_RESULT) {
				// The gallery result is compressed the same way as a camera shot, so both sources
				// end up in ld_card<index>.png.
				String localPath = data.getStringExtra("filePath");
				String path = compress(localPath, "ld_card"+index);
				DiskCacheUtils.removeFromCache("file://" + path, ImageLoader
						.getInstance().getDiskCache());
				MemoryCacheUtils.removeFromCache("file://" + path, ImageLoader
						.getInstance().getMemoryCache());
				if(index.equals("1")){
					jobPath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivJobCard);
				}else if(index.equals("2")){
					runPath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivRunCard);
				}else if(index.equals("3")){
					driverPath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivDriverCard);
				}else{
					servicePath = path;
					LImageLoaderUtils.getInstance().displayFillImage(RegisterActivity.this,
							"file://" + path, ivServiceCard);
				}
			}
		}
	}
	
	/**
	 * Downscales the image at OldAllPath to roughly screen size and re-encodes it as JPEG. It
	 * saves the result to ld_photo/<newPath>.png and returns that path, or an empty string if
	 * writing fails.
	 */
	public String compress(String OldAllPath, String newPath) 
	{

		// 缓存照片
		File file = new File(getExternalCacheDir() + "/ld_photo/");
		if (!file.exists()) {
			file.mkdirs();
		}
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 窗口高度
		float hh = dm.heightPixels;
		// 窗口的宽度
		float ww = dm.widthPixels;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image's dimensions into opts and allocates no pixels.
		opts.inJustDecodeBounds = true;
		// 此时返回bm为空
		BitmapFactory.decodeFile(OldAllPath, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		int size = 0; // size=1表示不缩放
		if (w <= ww && h <= hh) {
			size = 1;
		} else {
			// The sample size is the next power of two at or above the overflow on the longer
			// side. A 4000x3000 image on a 1080x1920 screen gives 4000/1080 ≈ 3.70, log2 ≈ 1.89,
			// ceil 2, so size 4, decoding at 1000x750.
			double scale = w >= h ? w / ww : h / hh;
			double log = Math.log(scale) / Math.log(2.0d);
			double logCeil = Math.ceil(log);
			size = (int) Math.pow(2.0d, logCeil);
		}

		opts.inSampleSize = size; // 设置缩放比例

		Bitmap bitmap1 = BitmapFactory.decodeFile(OldAllPath, opts);

		// 把压缩后的数据存放到baos中
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes at quality 100, then keeps re-encoding at a quality one lower each pass while
		// the output exceeds 500 KB (512000 bytes).
		int quality = 100;
		bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// 循环判断如果压缩后图片是否大于500kb,大于继续压缩
		while (baos.toByteArray().length > 500 * 1024) {
			// 重置baos即清空baos
			baos.reset();
			// 这里压缩quality%，把压缩后的数据存放到baos中
			bitmap1.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality--;
		}
		// 将压缩的图片保存到本地
		String srcNewPath = getExternalCacheDir() + "/ld_photo/" + newPath
				+ ".png";
		// try-with-resources closes the file stream. The path returned then holds JPEG bytes even
		// though the name ends in .png.
		try (FileOutputStream out = new FileOutputStream(srcNewPath))
		{
			baos.writeTo(out);
		} catch (Exception e) {
			e.printStackTrace();
			srcNewPath = "";//未保存,按未选图片处理
		} finally 
		{
			try 
			{
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return srcNewPath;
	}

}
