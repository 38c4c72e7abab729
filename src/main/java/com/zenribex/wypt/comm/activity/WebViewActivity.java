/*
 * Shows a web page in an embedded WebView; the address and header title come from the starting
 * intent's "url" and "title" extras. init configures the settings and both clients before loading,
 * so the first page already uses them. Links open in the same view behind a non-cancelable
 * progress dialog, which the chrome client dismisses at 100% progress. onDestroy dismisses any
 * dialog still showing.
 */
package com.zenribex.wypt.comm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.GeolocationPermissions.Callback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.util.DialogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
@NoTitle
public class WebViewActivity extends BaseActivity {
	@ViewById WebView webview;
	@ViewById TextView head_name;
	/**
	 * Records the address of the last link followed inside the view.
	 */
	String indexUrl = "";
	Dialog dialog;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	protected void init() {
		initWebView();
		initWebViewClient();
		initWebChromeClient();
		String url = getIntent().getExtras().getString("url");
		webview.loadUrl(url);
		head_name.setText(getIntent().getExtras().getString("title"));
	}
	
	@Click
	void head_left() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed would leak its window, so it is
		// dismissed first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		super.onDestroy();
	}
	
	
	private void initWebChromeClient() {
		//webview设置客户端
				webview.setWebChromeClient(new WebChromeClient(){

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// dialog is null until the first link is followed; the catch lets progress
						// reports for the first page pass without effect.
						try {
							if(newProgress==100&&dialog.isShowing()){
								dialog.dismiss();
							}
						} catch (Exception e) {
							
						}
					}

					@Override
					public void onGeolocationPermissionsShowPrompt(String origin, Callback callback) {
						// Grants location to every requesting origin, for this request only, since
						// retain is false.
						callback.invoke(origin, true, false);  
				        super.onGeolocationPermissionsShowPrompt(origin, callback);  
					}

				});
	}

	private void initWebViewClient() {
		// 如果页面中链接，如果希望点击链接继续在当前browser中响应，
				// 而不是新开Android的系统browser中响应该链接，必须覆盖 
				// webview的WebViewClient对象。
				webview.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading the address here and returning true keeps navigation inside this
						// WebView instead of handing it to another app.
						indexUrl = url;
						view.loadUrl(url);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = DialogUtil.show(WebViewActivity.this,"正在请求，请稍候...", "");
						dialog.setCancelable(false);
						return true;
					}
					
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// On a load error the view steps back one page if it has history;
						// otherwise it stays on the failed page.
						if(webview!=null && webview.canGoBack()){
							webview.goBack(); //goBack()表示返回webView的上一页面 
						}
					}
				});
	}

	protected void initWebView() {
		//细节处理
				WebSettings settings = webview.getSettings();
				settings.setAllowFileAccess(true);
				settings.setJavaScriptEnabled(true);
				settings.setDomStorageEnabled(true);
				settings.setDatabaseEnabled(true);
				// Databases, app cache and geolocation data go under app-private directories named
				// database and cache.
				String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
				settings.setDatabasePath(databasePath);
				settings.setAppCacheEnabled(true);
				String appCaceDir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
				settings.setAppCachePath(appCaceDir);
				settings.setDatabaseEnabled(true);
				
				String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
				webview.getSettings().setGeolocationEnabled(true); 
				webview.getSettings().setGeolocationDatabasePath(dir);
	}

	@Override
	protected void loginResut(String result) {

	}

}
