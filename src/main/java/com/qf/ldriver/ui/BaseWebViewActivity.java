/*
 * Abstract activity that hosts a WebView supplied by the subclass and links it to the loaded page.
 * onCreate runs the base setup (no title bar, empty layout hooks), then gets the view from
 * initWebView, configures it, and loads the URL from setLoadUrl when that is not empty. The
 * WebViewClient hands mailto:, geo: and tel: links to other apps. After each page loads, it calls
 * the page's fun_meta with the view height in dp and the API level. A JavaScript object named qifu
 * lets the page set isRightUrl or close the screen, and the back key checks that flag before going
 * back in history or finishing.
 */
package com.qf.ldriver.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qf.ldriver.utils.LFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础webview界面示例布局
 * 
 */
public abstract class BaseWebViewActivity extends BaseFragmentActivity {

	/**
	 * webview
	 */
	protected WebView webView;
	
	/**
	 * webview配置
	 */
	protected WebSettings webSetting;
	
	/**
	 * 由页面通过js接口设置，为true时返回键不执行后退或关闭
	 */
	protected boolean isRightUrl = false;
	
	protected boolean getLoadUrlResult(){
		return isRightUrl;
	}
	
	private float density;
	/**
	 * Holds 1 until onCreate stores the real API level.
	 */
	private int currentapiVersion = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 记录系统版本号，用于webview配置
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		localDisplayMetrics = getResources().getDisplayMetrics();
		// Used to turn the WebView height from pixels into dp in onPageFinished.
		density = getResources().getDisplayMetrics().density;
		// Called after super.onCreate, so any layout set through the base hooks already exists.
		webView = initWebView();
		initWebViewSetting();
		if (!LFormat.isEmpty(setLoadUrl())) {
			webView.loadUrl(setLoadUrl());	
		}
	}
	private DisplayMetrics localDisplayMetrics;
	
	
	@Override
	protected boolean isTitleView() {
		return false;
	}

	@Override
	public void setContentView() {
	}

	@Override
	public void findViewById() {
		
	}

	@Override
	public void setListener() {
		
	}

	/**
	 * 实现获取webview
	 * @return
	 */
	public abstract WebView initWebView();
	
	public abstract String setLoadUrl();
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSetting() {
		if (webView != null) {
			webSetting = webView.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
			// 支持缩放，默认为true。是下面那个的前提。
			webSetting.setSupportZoom(true);
			// 设置内置的缩放控件。若为false，则该WebView不可缩放
			webSetting.setBuiltInZoomControls(false);
			// On API 17 and lower, wide viewport and overview mode are turned off; newer versions
			// let the page's viewport meta tag apply.
			if (currentapiVersion <= 17) {
				webSetting.setUseWideViewPort(false);
				webSetting.setLoadWithOverviewMode(false);
			} else {
				// 让html5的meta标签发挥作用,适合html5自适应
				webSetting.setUseWideViewPort(true);
				webSetting.setLoadWithOverviewMode(true);
			}
			// 开启webview中表单缓存功能
			webSetting.setSaveFormData(true); 
			webSetting.setDefaultTextEncodingName("UTF-8");
			webSetting.setAppCacheEnabled(true);
			webSetting.setDomStorageEnabled(true);
			// 设置缓存路径
			String cacheDirPath = getApplicationContext().getCacheDir()
					.getAbsolutePath();
			webSetting.setAppCachePath(cacheDirPath);
			webSetting.setAllowFileAccess(true);
			webView.clearHistory();	
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from loading the URL; false lets it load in
					// place.
					boolean result = false;
					if (url.startsWith("mailto:") || url.startsWith("geo:")
							|| url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						BaseWebViewActivity.this.startActivity(intent);
						result = true;
					}
					return result;
				}

				@SuppressLint("NewApi")
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					
					// 页面加载完毕后，将webview高度(dp)和系统版本传给页面
					int href = (int) (webView.getHeight() / density);
					webView.loadUrl("javascript:fun_meta(" + href + ", 0,"
							+ android.os.Build.VERSION.SDK_INT + ")");
					// The loading dialog is dismissed after every page load, including pages
					// reached by links.
					customProDialog.dismiss();
				}
			});
			webView.setWebChromeClient(new chromeClient());
			// 注册供页面调用的js接口
			webView.addJavascriptInterface(new JsObject(), "qifu");
		}
	}
	
	/**
	 * 获取WebSettings
	 * @return
	 */
	protected WebSettings getWebViewSetting(){
		// Configures lazily. If webView is still null, initWebViewSetting does nothing, and null
		// is returned.
		if (webSetting==null) {
			initWebViewSetting();
		}
		return webSetting;
	}
	
	class JsObject {
		@JavascriptInterface
		public void loadUrlTrue() {
			isRightUrl = true;
		}
		@JavascriptInterface
		public void loadUrlFalse() {
			isRightUrl = false;
		}
		@JavascriptInterface
		public void back(){
			finishActivity();
		}
	}

	protected class chromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// The back key is always consumed here and never reaches the base onKeyDown.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			checkBack();
			result=true;
		}else {
			result =super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * When the page has set isRightUrl to true, this neither goes back nor finishes. onCloseJisiBz
	 * is still called on the page in every case.
	 */
	public void checkBack(){
		if (!getLoadUrlResult()) {
			if (webView.canGoBack()) {
				webView.goBack();
			}else {
				finishActivity();
			}
		}
		webView.loadUrl("javascript:onCloseJisiBz()");
	}
	
	@Override
	public JSONObject getJSONObject() throws JSONException {
		// This screen sends no JSON request body, so it returns null.
		return null;
	}

}
