/*
 * Shows one page in a WebView. onCreateView enables JavaScript and DOM storage and exposes a
 * WebviewInterfaceUtil bridge to the page under the name "isphone". It then builds a URL from the
 * logged-in user's school ID, user ID, an MD5 token of the password and the app version, and loads
 * it. Any load error swaps in a bundled error page.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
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
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.MDCodingUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

/**
 * 信息查询（SwitchActivity）的“我的”页，与StudentFragment、TeacherFragments同一个页面，type=2
 */
public class MySwitchFragment extends Fragment {

	/**
	 * Sent as the type query parameter to select this page's view.
	 */
	private static final int SELECTED_TYPE = 2;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_student, container, false);
		WebView web = (WebView) view.findViewById(R.id.webview);

		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.addJavascriptInterface(new WebviewInterfaceUtil(getActivity(), web, null), "isphone");

		LoginResultInfoBean loginInfo = ((ISApplication) getActivity().getApplication()).getLoginInfo();
		// The page receives an MD5 hash of the stored password rather than the password itself.
		// getLoginInfo must return a non-null value here, or this line throws.
		String token = MDCodingUtil.md5Coding(loginInfo.getPassword());
		// Example shape: prefix + "/phone/" + view name +
		// "?sl_id=S&userid=U&t=<md5>&sys=android&version=V&type=2". Each value is concatenated as
		// it is.
		String webviewUrl = ISConstant.HTML5_PREFIX + "/phone/" + getString(R.string.myis_viewname_select)
				+ "?sl_id=" + loginInfo.getSchoolID() + "&userid=" + loginInfo.getUserID() + "&t=" + token
				+ "&sys=android" + "&version=" + AppInfoUtil.getVersionName(getActivity())
				+ "&type=" + SELECTED_TYPE;
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the failed page with the local asset error.html.
				view.loadUrl("file:///android_asset/error.html");
			}
		});
		web.setWebChromeClient(new WebChromeClient());
		web.loadUrl(webviewUrl);
		return view;
	}
}
