package com.monitor.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Tencent X5 web view for the web ("极速") lines of a monitor: JavaScript on, and every link stays
 * inside this view.
 */
public class X5WebView extends WebView {

	private final WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};

	public X5WebView(Context context) {
		super(context);
		initWebViewSettings();
	}

	public X5WebView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initWebViewSettings();
	}

	private void initWebViewSettings() {
		setWebViewClient(client);
		WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
	}
}
