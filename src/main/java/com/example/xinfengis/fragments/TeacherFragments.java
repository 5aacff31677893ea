/*
 * Loads the same select page as StudentFragment with type=0 in its URL, built from the login info
 * kept by ISApplication. The URL also carries the school ID, the user ID, the md5Coding result of
 * the stored password as t, and the app version name. Scripts reach WebviewInterfaceUtil as
 * isphone, with no title view attached. Load errors switch to the bundled error page, and links
 * stay inside the WebView.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.tool.MDCodingUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

public class TeacherFragments extends Fragment {

	private View view;
	private ISApplication app;
	private WebView web;
	private String schoolID, userID, userPsd;
	private String webviewUrl, viewName, schoolIP, versions;
	private int selectedType;

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the same fragment_student layout as StudentFragment; initdata then finds its
		// WebView, which every later step needs.
		view = inflater.inflate(R.layout.fragment_student, container, false);
		initdata();
		// Sent as type=0; StudentFragment sends type=1 to the same page.
		selectedType = 0;
		
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		// 设置相关参数属性
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);		
		
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page scripts reach WebviewInterfaceUtil as isphone, usable because JavaScript is enabled
		// above; no title view is passed.
		web.addJavascriptInterface(new WebviewInterfaceUtil((getActivity()), web, null), "isphone");
		app = (ISApplication) this.getActivity().getApplication();

		// The URL fields come from the application's login info rather than from preferences.
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		schoolID = loginInfo.getSchoolID();
		userID = loginInfo.getUserID();
		userPsd = loginInfo.getPassword();
		schoolIP = ISConstant.HTML5_PREFIX;

		String token = MDCodingUtil.md5Coding(userPsd);
		viewName = getString(R.string.myis_viewname_select);
		versions = getPackageInfo(getActivity()).versionName;
		// For example, school 12 and user 34 give
		// PREFIX/phone/<viewName>?sl_id=12&userid=34&t=<token>&sys=android&version=<name>&type=0.
		webviewUrl = schoolIP + "/phone/" + viewName + "?sl_id=" + schoolID
				+ "&userid=" + userID + "&t=" + token + "&sys=android"
				+ "&version=" + versions + "&type=" +selectedType;
		web.loadUrl(webviewUrl);
		
		// Only onReceivedError changes behavior; links still load inside this WebView.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 加载出错页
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

		web.setWebChromeClient(new WebChromeClient());
		
		return view;
	}

	/**
	 * @discription 获取包信息
	 * @param context 上下文
	 * @return 包信息
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}

	public void initdata() {
		web = (WebView) view.findViewById(R.id.webview);
	}

}
