/*
 * Hosts a WebView that loads the URL from the "url" extra, with a slowly advancing progress bar, a
 * title taken from each finished page, and a JavaScript bridge named "isphone". The
 * WebChromeClient swaps the WebView for a full-screen custom view in landscape, tracked by
 * fullScreenPlayFlag, myView and myCallBack. The title-bar back button, onHideCustomView and
 * onPause all undo that swap in the same way. Otherwise back walks the page history through
 * webviewback and finishes the activity when no history is left. onResume reloads the page each
 * time, and onDestroy releases the progress helper and the WebView.
 */
package com.example.xinfengis.activities.myis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.ui.SlowlyProgressBarUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ISNormalWebviewActivity extends BaseActivitySimple{
	private ImageButton backBtn;
	private TextView titleView;
	private RelativeLayout layout;
	private ProgressBar progressBar;
	private SlowlyProgressBarUtil slowlyProgressBar;
	private WebView newsWeb;

	// 点击全屏播放按钮判断标记
	private boolean fullScreenPlayFlag = false;
	/**
	 * myView, linweb and myCallBack together hold the full-screen state. myView is the custom view
	 * shown in linweb in place of newsWeb, and myCallBack must be told when that view is hidden.
	 */
	private View myView = null;
	private LinearLayout linweb = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi","JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_share);
		NaviBarUtil.initSystemBar(ISNormalWebviewActivity.this); 
		Intent intent = getIntent();
		titleView = (TextView) findViewById(R.id.title);
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		layout = (RelativeLayout) findViewById(R.id.title_layout);
		layout.setBackgroundColor(NaviBarUtil.getSystemBarColor(ISNormalWebviewActivity.this));
		newsWeb = (WebView) findViewById(R.id.is_webview);
		linweb = (LinearLayout) findViewById(R.id.layouts);
		progressBar = (ProgressBar) findViewById(R.id.pb_progress1);
		// Width is the display width in pixels. The helper is rebuilt on each in-page navigation
		// and lazily in onProgressChanged, so this first instance serves only the first load.
		slowlyProgressBar = new SlowlyProgressBarUtil(progressBar, getWindowManager().getDefaultDisplay().getWidth()).setViewHeight(2);
		//关闭按钮
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While in full screen, back leaves full screen instead of navigating: portrait is
				// restored, the custom view is swapped back for newsWeb, and the page is told
				// through onCustomViewHidden.
				if(fullScreenPlayFlag){
					fullScreenPlayFlag = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (myView == null)
						return;
					linweb.removeView(myView);
					myView = null;
					linweb.addView(newsWeb);
					myCallBack.onCustomViewHidden();
				}else{
					webviewback();
				}
			}
		});

		WebSettings webSettings = newsWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        // This later call replaces LOAD_DEFAULT, so pages are fetched without the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
		newsWeb.setVerticalScrollBarEnabled(false);
		
		newsWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// Page scripts reach WebAppInterface under the name "isphone"; the bridge is also given
		// titleView.
		newsWeb.addJavascriptInterface( new WebAppInterface(this,newsWeb,titleView), "isphone");


		if(intent!=null){
			// The URL comes only from the "url" extra of the launching intent.
			String url=intent.getStringExtra("url");
			newsWeb.loadUrl(url);
		}
		newsWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Replacing the helper restarts the bar for the new URL. The superclass returns
				// false, so the WebView still loads the URL itself.
				if (slowlyProgressBar != null){
					slowlyProgressBar.destroy();
					slowlyProgressBar = null;
					slowlyProgressBar = new SlowlyProgressBarUtil(progressBar, getWindowManager().getDefaultDisplay().getWidth()).setViewHeight(2);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the page is replaced with the bundled error.html asset.
				view.loadUrl("file:///android_asset/error.html");
			}

			@Override
			public void onPageFinished(WebView view, String url){
				titleView.setText(view.getTitle());
				super.onPageFinished(view, url);
			}
		});
		newsWeb.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are handed to AppInfoUtil.getBrowserApp; a null or empty URL is
				// ignored.
				if (url != null && !url.equals("")) {
					AppInfoUtil.getBrowserApp(ISNormalWebviewActivity.this, url);
				}
			}
		});
		newsWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden, but the helper is still given the value below.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
				// Rebuilds the helper if it was destroyed during a navigation, so progress updates
				// always have one to drive.
				if (slowlyProgressBar == null){
					slowlyProgressBar = new SlowlyProgressBarUtil(progressBar, getWindowManager().getDefaultDisplay().getWidth()).setViewHeight(2);
				}
				slowlyProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// 改变全屏播放控制标记位
				fullScreenPlayFlag = true;

				ISNormalWebviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// 先判断是否已经设置过自定义视图
				if (myView != null) {
					callback.onCustomViewHidden();

					return;
				}

				// newsWeb leaves linweb so the custom view can take its place; every reverse swap
				// adds newsWeb back.
				linweb.removeView(newsWeb);
				linweb.addView(view);
				myView = view;
				myCallBack = callback;
			}

			@Override
			public void onHideCustomView() {
				fullScreenPlayFlag = false;

				ISNormalWebviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// 切换视图前判断是否需要恢复视图
				if (myView == null)
					return;
				// Runs only when a custom view was actually shown, since myView is set only on a
				// successful swap.
				linweb.removeView(myView);
				myView = null;
				linweb.addView(newsWeb);
				myCallBack.onCustomViewHidden();
			}
		});
	}
	  public class WebAppInterface  extends WebviewInterfaceUtil{

			public WebAppInterface(Activity context, WebView mAppView,TextView titleView) {
				super(context, mAppView,titleView);
			}
		}
	@SuppressLint("NewApi")
	public void webviewback(){
		// With history, it hides shareBtn (if the layout has one) and goes back one page; with no
		// history the activity finishes.
		if (newsWeb.canGoBack()) {
			Button menget = (Button) findViewById(R.id.shareBtn);
			if (menget != null){
				menget.setVisibility(Button.INVISIBLE);
			}
			newsWeb.goBack();
		}else {
			ISNormalWebviewActivity.this.finish();
		}
	} 

	@Override
	protected void onResume() {
		newsWeb.onResume();
		// Every resume reloads the current page, including the first resume right after onCreate.
		newsWeb.reload();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Full screen is left before pausing, so the activity returns in portrait with newsWeb in
		// place.
		if(fullScreenPlayFlag){
			fullScreenPlayFlag = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (myView == null)
				return;
			linweb.removeView(myView);
			myView = null;
			linweb.addView(newsWeb);
			myCallBack.onCustomViewHidden();
		}
		newsWeb.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.e("onDestroy", "执行销毁");
		if (slowlyProgressBar != null) {
			slowlyProgressBar.destroy();
			slowlyProgressBar = null;
		}
		if (newsWeb != null) {
			// The WebView is detached from linweb before it is destroyed.
			linweb.removeView(newsWeb);
			newsWeb.destroy();
		}
		super.onDestroy();
	}

	private boolean isPhoneNumber(String s) {
		boolean isPho = false;
		// Eleven digits: a 1, a second digit from 3 to 8, then nine more. For example
		// "13812345678" matches, while "12812345678" fails on its second digit. The ^ and $
		// anchors make find() succeed only on a whole-string match.
		String regExp = "^[1]([3-8]{1}[0-9]{1})[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(s);
		if (m.find()) {
			isPho = true;
		}
		return isPho;
	}
	/**
	 * The back key is consumed only when the page has history; otherwise the key goes to the
	 * default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * 执行回退
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && newsWeb.canGoBack()) {
			webviewback();
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
