/*
 * Shows the URL passed in the launching intent in an embedded WebView, under a title bar tinted
 * with the navigation color from the login info. onCreate binds the views through init, tints the
 * bar, reads the "zbar_url" extra, configures JavaScript and storage, and installs clients that
 * route every link: URLs for which MessageFragment.isAppPage returns true stay in the WebView,
 * while other URLs and all downloads go to AppInfoUtil.getBrowserApp. The title-bar back button
 * and the hardware back key share one rule: step back in the WebView history, or open the tab
 * activity when there is nothing to go back to.
 */
package com.example.xinfengis.utils.thirdparty.zbar.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.fragments.MessageFragment;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;

public class ZbarWebview extends BaseActivitySimple {
	
	private WebView zbar_webview;
	private ImageButton titleback;
	private TextView titles;
	private Intent intent;
	private String zbar_url;
	private LinearLayout linearLayout;
	private String navicolor;
	private ISApplication app;
	private SharedPreferences sharedPre;
	private SharedPreferences.Editor editor;

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);
        setContentView(R.layout.fg_psd_layout);
        NaviBarUtil.initSystemBar(this); //智能改变导航栏颜色
        // Must run before the color and WebView setup below, because linearLayout, zbar_webview,
        // titles and titleback are only assigned inside init.
        init();
        sharedPre = getSharedPreferences("config",Context.MODE_PRIVATE);
		editor = sharedPre.edit();
		app = (ISApplication) getApplication();
		LoginResultInfoBean resultInfo = app.getLoginInfo();
		navicolor = resultInfo.getNavicolor();
		// A value such as "0xFF3366" becomes "#FF3366", a form Color.parseColor accepts. A null
		// value or one without "0x" falls back to the color resource.
		if(navicolor != null && navicolor.contains("0x")){
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		}else {
			linearLayout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
		}
        intent = getIntent();
        zbar_url = intent.getStringExtra("zbar_url");
        WebSettings webSettings = zbar_webview.getSettings();
        // The "isphone" JavaScript bridge is decided once, from the starting URL only. Later
        // navigations neither add nor remove it.
        if (MessageFragment.isAppPage(zbar_url)) {
            zbar_webview.addJavascriptInterface(new WebviewInterfaceUtil(this, zbar_webview, titles), "isphone");
        }
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		zbar_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		zbar_webview.loadUrl(zbar_url); 
		zbar_webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title is shown only if it is not null, does not contain "view?", and is not
				// part of the current URL. Otherwise the previous text stays, so a title that is
				// just a piece of the address is never displayed.
				if(title != null && !title.contains("view?") && !view.getUrl().contains(title)){
					titles.setText(title);
				}
			}
		});
		zbar_webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never navigates by itself. App pages are
				// loaded again explicitly, other non-empty URLs go to getBrowserApp, and a null or
				// empty URL is ignored.
				if (MessageFragment.isAppPage(url)) {
					view.loadUrl(url);
				} else if (url != null && !url.equals("")) {
					AppInfoUtil.getBrowserApp(ZbarWebview.this, url);
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any reported load error replaces the page with the bundled error.html asset.
				view.loadUrl("file:///android_asset/error.html");
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		 //设置一个DownloadListener监听
		zbar_webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {	
				// Downloads are never handled inside the app. A non-empty download URL is handed
				// to getBrowserApp, just as external links are.
				if(url != null && !url.equals("")){
					AppInfoUtil.getBrowserApp(ZbarWebview.this, url);
				}
			}
		});
		titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(zbar_webview.canGoBack()){
	             	   zbar_webview.goBack();
	        	    }else{
	        	    	TabActivity.startTabActivity(ZbarWebview.this);
	        	    }
			}
		});
    }
	
	
    private void init() {
    	zbar_webview = (WebView) findViewById(R.id.fg_psd_web);
    	titles = (TextView) findViewById(R.id.title);
    	titleback = (ImageButton) findViewById(R.id.titleBack);
    	linearLayout  = (LinearLayout) findViewById(R.id.lin_pop);
	}

    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBool = true;
		// The back key is always consumed, and returnBool stays true. Every other key is left to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(zbar_webview.canGoBack()){
	             	   zbar_webview.goBack();
	        	    }else{
	        	    	TabActivity.startTabActivity(ZbarWebview.this);
	        	    }
		}else{
			returnBool = super.onKeyDown(keyCode, event);
		}
		return returnBool;
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
