/*
 * Shows a personal-center page in a WebView under a title bar tinted from the saved color. The
 * page URL is built from the saved school and user IDs, the app version name and a random
 * six-digit number. Link taps open ISNormalWebviewActivity instead of navigating in place, load
 * errors swap in a bundled error page, page titles update the header, and downloads go to
 * AppInfoUtil. Whenever the fragment is shown again, it rereads the IDs through SPUtils, rebuilds
 * the URL with a fresh random number, reloads it and calls SubmitVipUtil.becomeVip.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISNormalWebviewActivity;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

import java.util.Random;

@SuppressLint("NewApi")
public class SettingWebviewFragment extends Fragment {
	
	private View view;
	private int value;
	public static String outUserID;
	public static String outSchoolID;
	private ISApplication app;
	private String schoolID,userID;
	private String webviewUrl;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private WebView settingWeb;
	private WebSettings settings;
	private String version;
	private TextView titles;
	private String viewName;
	private LinearLayout layout;
	private String navicolor;
	//加载出错时显示的页面
	private String err_url = "file:///android_asset/error.html";

	@SuppressLint({ "SetJavaScriptEnabled", "CommitPrefEdits" })
	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.settings_layout_main, container, false);
			titles = (TextView) view.findViewById(R.id.title);
			settingWeb = (WebView) view.findViewById(R.id.home_webview);
			layout = (LinearLayout) view.findViewById(R.id.lin_pop);
			app = (ISApplication) this.getActivity().getApplication();
			// Mode 0 is Context.MODE_PRIVATE, the same "config" file the other fragments read.
			preferences = getActivity().getSharedPreferences("config", 0);
			editor = preferences.edit();
			schoolID = preferences.getString("schoolID", "");
			userID = preferences.getString("userID", "");
			navicolor = preferences.getString("navicolor", "");

			// Same conversion as the settings screen: "0x…" becomes "#…", and anything else uses
			// the zhuangtailan color.
			if (navicolor != null && navicolor.contains("0x")) {
				navicolor = navicolor.replace("0x", "#");
				layout.setBackgroundColor(Color.parseColor(navicolor));
			} else {
				layout.setBackgroundColor(getResources().getColor(
						R.color.zhuangtailan));
			}
			
			settings = settingWeb.getSettings();
			settings.setJavaScriptEnabled(true);
			settingWeb.setVerticalScrollBarEnabled(false);
			// Page scripts reach WebviewInterfaceUtil under the name isphone, which works only
			// because JavaScript is enabled above.
			settingWeb.addJavascriptInterface(new WebviewInterfaceUtil(getActivity(), settingWeb, titles), "isphone");
			settingWeb.setVerticalScrollBarEnabled(false);
			settingWeb.setHorizontalScrollBarEnabled(false);
			settingWeb.setFocusable(true);
			settingWeb.setFocusableInTouchMode(true);
			settingWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// 加上随机数，防止url刷新缓存
			viewName = getString(R.string.myis_viewname_mycenter);
			// nextInt(899999) yields 0 to 899998, so adding 100000 gives 100000 to 999998, always
			// six digits; for example, 0 becomes 100000.
			value = new Random().nextInt(899999) + 100000;
			version = getPackageInfo(getActivity()).versionName;
			// For example, school 12 and user 34 give
			// PREFIX/phone/<viewName>?sl_id=12&userid=34&sys=android&appname=android_xf&version=<name>&random=<n>.
			webviewUrl = ISConstant.HTML5_PREFIX
					+ "/phone/" + viewName + "?sl_id=" + schoolID + "&userid="
					+ userID + "&sys=android" + "&appname=android_xf" + "&version="
					+ version + "&random=" + value;
			settingWeb.loadUrl(webviewUrl);
			
			ImageButton backButton = (ImageButton) view.findViewById(R.id.titleBack);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			settingWeb.setWebViewClient(new WebViewClient() {
				
				// Returning true keeps this WebView on its current page, and each intercepted URL
				// opens a new ISNormalWebviewActivity with the URL as the "url" extra.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(getActivity(),ISNormalWebviewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					return true;
				}
				
				// Replaces the failed page with the bundled error.html asset.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description,  String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// 加载出错页
					view.loadUrl(err_url);
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					//页面结束加载的时候调用
					
				}
			});
			
	        settingWeb.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onReceivedTitle(WebView view ,String title){
					// Skips null titles, titles containing "view?" and titles that appear inside
					// the current URL, so only other titles reach the header.
					if(title!=null&&!title.contains("view?")&&!view.getUrl().contains(title)){
						titles.setText(title);
					}
					super.onReceivedTitle(view,title);
				}
			});	

	        settingWeb.setDownloadListener(new DownloadListener(){
	    		@Override
	    		public void onDownloadStart(String url, String userAgent,
	    				String contentDisposition, String mimetype,
	    				long contentLength) {
	    			// Null or empty download URLs are ignored; others are passed with the activity
	    			// to AppInfoUtil.getBrowserApp.
	    			if(url!=null&&!url.equals("")){
	    				AppInfoUtil.getBrowserApp(getActivity(), url);
	    			}
	    		}   	
	    	});
	        
			return view;
	}
	
	/**
	 * Returns null when the package lookup throws; the exception is only printed.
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
	
	/**
	 * Acts only when the fragment becomes visible; viewName and version keep their onCreateView
	 * values, while the IDs are reread through SPUtils.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			value = new Random().nextInt(899999) + 100000;
			schoolID = SPUtils.get(getActivity(),"schoolID","").toString();
			userID   = SPUtils.get(getActivity(), "userID", "").toString();
			webviewUrl =  ISConstant.HTML5_PREFIX
					+ "/phone/" + viewName + "?sl_id=" + schoolID + "&userid="
					+ userID + "&sys=android" + "&appname=android_xf" + "&version="
					+ version + "&random=" + value;
			settingWeb.loadUrl(webviewUrl);
			Log.e("guggle", "settingviwe的url是---"+webviewUrl);
			msg_kt_vip();
		}
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * @discription 开通VIP
	 */
	public void msg_kt_vip() {
		
		// Hands the host activity to SubmitVipUtil.becomeVip each time the fragment is shown
		// again.
		SubmitVipUtil.becomeVip(getActivity());
		return;
	}
}
