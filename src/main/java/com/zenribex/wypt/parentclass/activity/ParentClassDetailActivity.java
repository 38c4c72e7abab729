/*
 * Shows a parent-class page in a WebView, with the title extra in the header and the page loaded
 * from the url extra. The header's left button finishes the activity.
 */
package com.zenribex.wypt.parentclass.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenribex.wypt.R;

/**
 * 家长课堂详细: 在WebView中显示课堂页面(extras: url, title, id)
 */
public class ParentClassDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_class_detail);
		((TextView) findViewById(R.id.head_name)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links on the page load inside this WebView rather than
		// being handed to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
