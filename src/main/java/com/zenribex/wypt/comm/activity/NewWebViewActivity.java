/*
 * Hosts a web page in a WebView and bridges it to native features. init runs after view injection
 * and configures settings and both clients before loading the "url" extra with a user-id header.
 * The page can call closeWindow, openEngine and openQcode through the "androidAPIObject" bridge.
 * File-chooser requests are held in mUploadMsg while showOptions lets the user take a photo or
 * pick an image. onActivityResult answers the pending chooser or passes a scan result to the
 * page's androidCallback.
 */
package com.zenribex.wypt.comm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Constant;
import com.zenribex.wypt.comm.OpenEngineDemoCaseHelper;
import com.zenribex.wypt.comm.UserInfo;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_webview)
@SuppressLint("SetJavaScriptEnabled")
public class NewWebViewActivity extends BaseActivity {
	@ViewById
	TextView head_name;
	@ViewById
	WebView webview;
	/**
	 * These three request codes tell onActivityResult which started activity is returning.
	 */
	private final static int REQUEST_UPLOAD_FILE_CODE = 12343;
	private final static int REQUEST_ACTION_IMAGE_CAPTURE = 12344;
	private final static int REQUEST_CODE_CAPTURE = 12345;
	// WebView
	String indexUrl = "";// 地址
	/**
	 * Left untyped because it holds either a ValueCallback<Uri> from openFileChooser or a
	 * ValueCallback<Uri[]> from onShowFileChooser; onActivityResult picks the value form by
	 * SDK_INT.
	 */
	private ValueCallback mUploadMsg;
	static Dialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}


	@Override
	@AfterViews
	protected void init() {
		initWebView();
		initWebViewClient();
		initWebChromeClient();
		// The "url" extra is required; an Intent without extras would fail here.
		String url = getIntent().getExtras().getString("url");
		UserInfo user = new UserInfo(this);
		Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
		// The user id header goes only with this first load, because shouldOverrideUrlLoading
		// reloads links without headers.
		additionalHttpHeaders.put("header-userid", user.getUserid());
		webview.loadUrl(url, additionalHttpHeaders);
	}


	@Click
	void head_left() {
		finish();
	}

	private void initWebChromeClient() {
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					if (newProgress == 100 && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					/* 对话框可能尚未创建或已被关闭 */
				}
			}
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Location access is allowed for the requesting origin, and the choice is not
				// retained, so the prompt path runs on each request.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			// These overloads are not public WebChromeClient overrides; the one- and two-argument
			// forms fill in defaults and delegate to the three-argument form.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "image/*");
			}
 
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openFileChooser(uploadMsg, acceptType, "camera");
			}
 
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				// Any earlier pending callback is answered with null before being replaced, so the
				// page is not left waiting on it.
				if (mUploadMsg != null) {
					mUploadMsg.onReceiveValue(null);
				}
				mUploadMsg = uploadMsg;
				showOptions();
			}
			@SuppressLint("NewApi") @Override
		    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		        if(mUploadMsg != null){
		            mUploadMsg.onReceiveValue(null);
		        }
		        mUploadMsg = filePathCallback;
		        showOptions();
		        // Returning true commits the activity to invoking filePathCallback later, which
		        // onActivityResult or the dialog's cancel handler does.
		        return true;
		    }
		});
	}


	private void initWebViewClient() {
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is kept inside this WebView, and indexUrl records the last
				// requested address.
				indexUrl = url;
				view.loadUrl(url);
				return true;
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the WebView steps back in history if it can; otherwise it shows
				// a network-error toast and closes.
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					showShortToast(getString(R.string.net_error));
					finish();
				}
			}
		});
	}


	protected void initWebView() {
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setJavaScriptEnabled(true);
		// webview 缓存
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		String appCaceDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webview.getSettings().setAppCachePath(appCaceDir);
		// WebView开启数据库存储权限
		webview.getSettings().setDatabaseEnabled(true);
		// 获取数据库要存储的路径
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// WebView 设置可地理定位
		webview.getSettings().setGeolocationEnabled(true);
		webview.getSettings().setGeolocationDatabasePath(dir);
		
		webview.addJavascriptInterface(new Object(){
			/**关闭界面*/
			@JavascriptInterface
			public void closeWindow(){
				finish();
			}
			/*打开课件 or 微课 原生播放器*/
			@JavascriptInterface
			public void openEngine(String url, int type){
				// URLs containing "/weilaba/" open with openWeike and all others with openKejian;
				// the type argument is not consulted.
				if(url.indexOf("/weilaba/") != -1){
					OpenEngineDemoCaseHelper.openWeike(url, NewWebViewActivity.this);
				}else{
					OpenEngineDemoCaseHelper.openKejian(url, NewWebViewActivity.this);
				}
			}
			@JavascriptInterface
			public void openQcode(){
				Intent openCameraIntent = new Intent(NewWebViewActivity.this,CaptureActivity.class);
				// The scan result comes back through onActivityResult under REQUEST_CODE_CAPTURE.
				startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE);
			}
		}, "androidAPIObject");
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and leaves the activity only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void loginResut(String result) {
	}
	
	public void showOptions() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling answers the chooser with null so the page can open it again.
				if (mUploadMsg != null) {
					mUploadMsg.onReceiveValue(null);
					mUploadMsg = null;
				}
			}
		});
		alertDialog.setTitle("");
		alertDialog.setItems(new String[] { "拍照", "选择图片" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent mSourceIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE, null);
							// The camera writes to a fixed temp path; the old file is removed
							// first, and onActivityResult reads the same path back.
							new File(Constant.TEMPCARMEARPATH).delete();
							Uri photoUri = Uri.fromFile(new File(
									Constant.TEMPCARMEARPATH));
							mSourceIntent
									.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(mSourceIntent,
									REQUEST_ACTION_IMAGE_CAPTURE);
						} else {
							Intent mSourceIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							mSourceIntent.setType("image/*");
							startActivityForResult(mSourceIntent,
									REQUEST_UPLOAD_FILE_CODE);
							
						}
					}
				});
		alertDialog.show();
	}

	@SuppressLint("NewApi") 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri result = null;
		try {
			if (requestCode == REQUEST_UPLOAD_FILE_CODE
					&& resultCode == RESULT_OK) {
				// Returning here still runs the finally block, which has nothing to answer when
				// mUploadMsg is null.
				if (null == mUploadMsg)
					return;
				result = data == null ? null : data.getData();
			} else if (requestCode == REQUEST_ACTION_IMAGE_CAPTURE
					&& resultCode == RESULT_OK) {
				result = Uri.fromFile(new File(Constant.TEMPCARMEARPATH));
			} else if(requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK){
				// String.valueOf below turns a missing "result" into the text "null" rather than a
				// null reference.
				String scanResult = data.getExtras().getString("result");  
				// 扫码内容作为JS字符串字面量传入，'%'转义以免被URL解码
				String scanArg = JSONObject.quote(String.valueOf(scanResult)).replace("%", "\\u0025");
				webview.loadUrl("javascript:androidCallback(" + scanArg + ")");
			}
		} finally {
			// The finally block answers any pending chooser on every path, with null when
			// cancelled or for other request codes. API 21 and later expect a Uri array; older
			// versions expect a single Uri.
			if(mUploadMsg != null){
				if (Build.VERSION.SDK_INT >= 21) {
				    mUploadMsg.onReceiveValue(result == null ? null : new Uri[]{result});
				} else {
				    mUploadMsg.onReceiveValue(result);
				}
				mUploadMsg = null;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
