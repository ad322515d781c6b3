/*
 * Shows the page named by the "url" intent extra in a JavaScript-enabled WebView and lets the back
 * key step back through its history.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示 url 页面
 */
public class HomepageActivity extends Activity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);

		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		// 在本窗口打开链接
		webview.setWebViewClient(new WebViewClient());
		// getStringExtra returns null when the caller passes no "url" extra.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no page history the key falls through to the Activity's own handling, which closes
		// the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			// 返回上一浏览页面
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
