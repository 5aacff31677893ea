/*
 * Shows a web page for the logged-in user in a WebView, with the header coloured from the login's
 * navicolor. The URL is built once by WebUrlParamUtil from HTML5_PREFIX and a view name, or
 * restored from saved state. The same URL is reloaded unchanged when the fragment is shown again
 * or refresh_display is called. Pages that MessageFragment.isAppPage accepts stay in the WebView;
 * other links and downloads go to a browser, load errors switch to a bundled error page, and
 * SubmitVipUtil.becomeVip runs on creation and on each showing.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.WebUrlParamUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

@SuppressLint("NewApi")
public class OpenFragment extends Fragment {

	private View openview;
	private WebView openweb;
	private TextView titles;
	private String schoolID;
	private String userID;
	private String userType;
	private WebSettings settings;
	private ISApplication app;
	private String navicolor;
	private LinearLayout layout;
	
	private String schoolIP;
	private String url;
	private String viewName;
	private String otherurl;
	private String webviewUrl;
	
	// 无网络时显示本地错误页面
	private String err_url = "file:///android_asset/error.html";
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		openview = inflater.inflate(R.layout.openlayout, null);
		// initdata must run right after inflating, since every later step uses titles, openweb or
		// layout.
		initdata();
		titles.setGravity(Gravity.CENTER);
		app = (ISApplication) getActivity().getApplication();
		// A fresh start takes values from the application's login info; a recreation takes them
		// from the Bundle written by onSaveInstanceState, including the already-built URL.
		if (savedInstanceState == null)
		{
			LoginResultInfoBean loginInfo = app.getLoginInfo();
			schoolID = loginInfo.getSchoolID();
			userID = loginInfo.getUserID();
			navicolor = loginInfo.getNavicolor();
			userType = loginInfo.getUserType();
			schoolIP = ISConstant.HTML5_PREFIX;
			viewName = getString(R.string.myis_viewname_openfire);
			webviewUrl = WebUrlParamUtil.generateUrlWithViewname(getActivity(), schoolIP, viewName);
		}
		else 
		{
			userType = savedInstanceState.getString("userType");
			schoolID = savedInstanceState.getString("schoolID");
			userID = savedInstanceState.getString("userID");
			navicolor = savedInstanceState.getString("navicolor");
			userType = savedInstanceState.getString("userType");
			schoolIP = savedInstanceState.getString("schoolIP");
			viewName = savedInstanceState.getString("viewName");
			webviewUrl = savedInstanceState.getString("webviewUrl");
		}		
		// A 0x prefix is turned into # for Color.parseColor; any other value, including null, uses
		// the zhuangtailan colour resource.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			layout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			layout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
		}
		SubmitVipUtil.becomeVip(getActivity());
		settings = openweb.getSettings();
		settings.setJavaScriptEnabled(true);
		openweb.setVerticalScrollBarEnabled(false);
		// Page scripts reach WebviewInterfaceUtil under the JavaScript name isphone, with this
		// WebView and the title view passed in.
		openweb.addJavascriptInterface(new WebviewInterfaceUtil(getActivity(),
				openweb,titles),"isphone");
		openweb.setVerticalScrollBarEnabled(false);
		openweb.setHorizontalScrollBarEnabled(false);
		openweb.setFocusableInTouchMode(true);
		openweb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		Log.i("!!!!!!!openfragment", webviewUrl);
		openweb.loadUrl(webviewUrl);
		openweb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本应用及本地页面在webview内跳转，其他页面交给浏览器打开
				if (MessageFragment.isAppPage(url)) {
					return false;
				}
				// Returning true stops the WebView from loading the link itself after it is handed
				// to the browser helper.
				AppInfoUtil.getBrowserApp(getActivity(), url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 手动加载错误页面
				view.loadUrl(err_url);
			}
		});
		openweb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {

				// 添加到webview里的连接要在webview里进行跳转，同时标题改变
				if (title != null && !title.contains("view?")
						&& !view.getUrl().contains(title)) {
					titles.setText(title);
				}
				super.onReceivedTitle(view, title);
			}
		});
		openweb.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Non-empty download URLs are handed to the browser helper rather than downloaded
				// here.
				if (url != null && !url.equals("")) {
					AppInfoUtil.getBrowserApp(getActivity(), url);
				}
			}
		});
		return openview;
	}
	/**
	 * 保存Fragment的状态，重建时在onCreateView中恢复。
	 * **/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys match the ones read back in onCreateView; navicolor is saved as it stands after any
		// 0x-to-# change.
		outState.putString("userType", userType);
		outState.putString("schoolID", schoolID);
		outState.putString("userID", userID);
		outState.putString("navicolor", navicolor);
		outState.putString("userType", userType);
		outState.putString("schoolIP", schoolIP);
		outState.putString("viewName", viewName);
		outState.putString("webviewUrl", webviewUrl);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reloads the stored webviewUrl as is, without building it again.
			openweb.loadUrl(webviewUrl);
			Log.e("openFragment随机数", "***onHiddenChanged" + webviewUrl);
			
			SubmitVipUtil.becomeVip(getActivity());
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Looks up the title, WebView and header layout in openview, so openview must already be
	 * inflated.
	 */
	private void initdata() {
		 titles = (TextView) openview.findViewById(R.id.titleNoBack);
		 openweb = (WebView)openview. findViewById(R.id.openweb);
		 layout  = (LinearLayout) openview.findViewById(R.id.lin_open);
	}
	
	/**
	 * Public hook to reload the stored URL; it relies on onCreateView having set openweb and
	 * webviewUrl.
	 */
	public void refresh_display(){
		openweb.loadUrl(webviewUrl);
	}

}
