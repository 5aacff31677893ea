/*
 * Shows the user's personal page in a WebView. The URL is built from the school ID, the user ID
 * and an MD5 token of the stored password, all read from the "config" preferences, plus the app
 * version and a random number. The URL is rebuilt and reloaded each time the fragment is shown
 * again. Links the page follows go to a mail chooser or a browser instead of loading in place, and
 * downloads go to a browser. Each load also retries a pending payment-state report stored under
 * the yesvip_ keys and clears those keys once the web service answers true; onCreateView must run
 * first, since it sets preferences, editor, viewName and version for later calls.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.setting.AccountManagerActivity;
import com.example.xinfengis.activities.setting.SettingActivity;
import com.example.xinfengis.utils.net.CheckVersionUtil;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.MDCodingUtil;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("NewApi")
public class MyIsWebviewFragment extends Fragment {
	TextView titleview;
	private LinearLayout linearLayout;
	private WebView myisWeb;
	private Button logoutBtn;
	private Button mySettingBtn;
	private View view;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private String schoolID;
	private String userID;
	private String userPsd;
	private String navicolor;
	private String version;
	private String token;
	private String url;
	private String viewName;
	private int value;
	private ISApplication app;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.myiswebview_layout, container, false);
		titleview = (TextView) view.findViewById(R.id.titleNoBack);
		linearLayout = (LinearLayout) view.findViewById(R.id.pop_lin);
		logoutBtn = (Button)view.findViewById(R.id.logoutBtn);
		mySettingBtn = (Button) view.findViewById(R.id.my_setting_btn);
		titleview.setGravity(Gravity.CENTER);
		myisWeb = (WebView) view.findViewById(R.id.myis_webview);
		myisWeb.getSettings().setJavaScriptEnabled(true);
		myisWeb.setVerticalScrollBarEnabled(false);

		myisWeb.getSettings().setAppCacheEnabled(true);
		myisWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		myisWeb.getSettings().setDomStorageEnabled(true);

		// Page scripts reach WebviewInterfaceUtil under the JavaScript name isphone; it is also
		// handed this WebView and the title view.
		myisWeb.addJavascriptInterface(new WebviewInterfaceUtil(getActivity(),
				myisWeb, titleview), "isphone");

		// 获取shareperference中存储的schoolid、userid和密码
		preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);// 获取SharePreferences对象
		editor = preferences.edit();

		// Missing keys read as empty strings, which then go into the URL as empty parameter
		// values.
		schoolID = preferences.getString("schoolID", "");
		userID = preferences.getString("userID", "");
		userPsd = preferences.getString("userPassword", "");
		navicolor = preferences.getString("navicolor", "");
		
		// A stored colour such as 0x3366FF becomes #3366FF for Color.parseColor; any value without
		// 0x falls back to the zhuangtailan colour resource.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			linearLayout.setBackgroundColor(
					getResources().getColor(R.color.zhuangtailan));
		}
		
		// The URL carries the MD5 of the stored password as the t parameter rather than the
		// password itself.
		token = MDCodingUtil.md5Coding(userPsd);
		viewName = getString(R.string.myis_viewname_myis);

		version = getPackageInfo(getActivity()).versionName;

		Log.e("guggle_url___base-------", version);
		Random r = new Random();
		// nextInt(899999) yields 0 to 899998, so value is a six-digit number from 100000 to
		// 999998, e.g. 100000 when nextInt returns 0; it makes each load's URL differ.
		value = r.nextInt(899999) + 100000;

		// Resulting form:
		// HTML5_PREFIX/phone/viewName?sl_id=..&userid=..&t=..&sys=android&appname=android_xf&version=..&random=..,
		// the same form onHiddenChanged builds.
		url = ISConstant.HTML5_PREFIX + "/phone/" + viewName + "?sl_id="
				+ schoolID + "&userid=" + userID + "&t=" + token
				+ "&sys=android&appname=android_xf" + "&version=" + version
				+ "&random=" + value;
		myisWeb.loadUrl(url);
		// 日志中隐去由密码生成的token
		Log.e("chat onclick url myisfragment", String.valueOf(url).replace("&t=" + token, "&t=***"));
		Log.i("!!!!!!!myisfragment", String.valueOf(url).replace("&t=" + token, "&t=***"));

		System.out.println("随机数***" + value);
		
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AccountManagerActivity.class);
				startActivity(intent);

			}
		});
		mySettingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.startActivity(getActivity());
			}
		});
		// 网页标题改变时同步更新标题栏
		myisWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles containing view? or found inside the current URL are ignored, so the
				// header keeps its previous text.
				if (title != null && !title.contains("view?")
						&& !view.getUrl().contains(title)) {
					titleview.setText(title);
				}
			}

		});

		myisWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 手动加载错误页面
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

			// Every path returns true, so a link the page follows never loads in this WebView;
			// direct loadUrl calls such as the error page do not pass through here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && !url.equals("")) {
					if (url.contains("mailto:")) {
						String s = url.replace("mailto:", "");
						// Allows surrounding whitespace, a word-character local part with
						// dot-separated segments, then alphanumeric domain labels joined by - or .
						// and ending in a letters-only suffix.
						String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
						Pattern regex = Pattern.compile(check);
						Matcher matcher = regex.matcher(s);
						boolean isMatched = matcher.matches();
						if (isMatched) {
							// 邮件
							Intent data = new Intent(Intent.ACTION_SEND);
							data.setType("plain/text");
							String[] tos = { s };
							data.putExtra(Intent.EXTRA_EMAIL, tos);
							data.putExtra(Intent.EXTRA_SUBJECT, "");// 主题
							data.putExtra(Intent.EXTRA_TEXT, "");
							startActivity(Intent.createChooser(data,
									"请选择邮件发送软件"));

						}
					} else {
						// Every other non-empty link is handed whole to AppInfoUtil.getBrowserApp.
						AppInfoUtil.getBrowserApp(getActivity(), url);
					}
				}
				return true;
			}
		});

		myisWeb.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView; non-empty download URLs go to the same
				// browser helper.
				if (url != null && !url.equals("")) {
					AppInfoUtil.getBrowserApp(getActivity(), url);
				}
			}
		});
		// myis_ktvip needs preferences and editor, which are set earlier in this method.
		myis_ktvip();
		CheckVersionUtil.checkVersion(getActivity(), ISConstant.HTML5_PREFIX);
		return view;

	}
	
	/**
	 * Looks up this app's own package; any exception is printed and null is returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageManager pm = null;
		PackageInfo pi = null;
		try {
			pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On becoming visible the credentials are read again through SPUtils, so values changed
		// while hidden are used; navicolor and version keep their onCreateView values.
		if (!hidden) {
			// A new random value is drawn before the URL is rebuilt, so consecutive showings load
			// different URLs.
			Random r = new Random();
			value = r.nextInt(899999) + 100000;
			// 获取存储在sharepreferences中的数据
			schoolID = SPUtils.get(getActivity(), "schoolID", "").toString();
			userID = SPUtils.get(getActivity(), "userID", "").toString();
			userPsd = SPUtils.get(getActivity(), "userPassword", "").toString();
			token = MDCodingUtil.md5Coding(userPsd);
			// viewName comes from onCreateView, so this relies on that having run.
			url = ISConstant.HTML5_PREFIX + "/phone/" + viewName + "?sl_id="
					+ schoolID + "&userid=" + userID + "&t=" + token
					+ "&sys=android&appname=android_xf" + "&version=" + version
					+ "&random=" + value;
			myisWeb.loadUrl(url);
			Log.e("guggle", "myis的url是---" + String.valueOf(url).replace("&t=" + token, "&t=***"));
			// Each showing also retries the pending payment report and runs the version check
			// again.
			myis_ktvip();
			CheckVersionUtil.checkVersion(getActivity(), ISConstant.HTML5_PREFIX);
		}
		super.onHiddenChanged(hidden);
	}
	/**
	 * Web service method name passed to callWebService.
	 */
	private static final String sendZhifuState = "sendZhifuState";
	private String put_userid;
	private String put_schoolid;
	private String put_paynames;
	private String put_paytypes;
	
	/**
	 * Sends the saved school, user, pay name and pay type only when all four yesvip_ values are
	 * non-empty; if any is empty or absent it logs and returns without a call.
	 */
	public void myis_ktvip() {
		put_userid = preferences.getString("yesvip_userid", "");
		put_schoolid = preferences.getString("yesvip_schoolid", "");
		put_paynames = preferences.getString("yesvip_payname", "");
		put_paytypes = preferences.getString("yesvip_paytype", "");
		if (put_userid==null||put_userid.equals("")||
				put_schoolid==null||put_schoolid.equals("")||
				put_paynames==null||put_paynames.equals("")||
				put_paytypes==null||put_paytypes.equals("")) {
			Log.e("myis_vip", "没有需要重新上交数据的VIP会员");
			return ;
		}
		// LinkedHashMap keeps insertion order, so the parameters go out as in0 school, in1 user,
		// in2 pay name, in3 pay type.
		HashMap<String, String> locationMap = new LinkedHashMap<String, String>();
		locationMap.put("in0", put_schoolid);
		locationMap.put("in1", put_userid);
		locationMap.put("in2", put_paynames);
		locationMap.put("in3", put_paytypes);

		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL,sendZhifuState, locationMap,
				new WebServiceUtil.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						// Only an out property equal to true clears the four keys; a null or empty
						// result or any other answer leaves them for the next attempt.
						if (result != null
								&& !result.toString().equals("")) {
							String success = result.getProperty("out").toString();
							if (success.equals("true")) {
								editor.putString("yesvip_userid",  "");
								editor.putString("yesvip_schoolid",  "");
								editor.putString("yesvip_payname",  "");
								editor.putString("yesvip_paytype",  "");
								// commit writes synchronously; once the keys are empty the next
								// myis_ktvip call returns early.
								editor.commit();
								Log.e("myis_vip", "上交VIP会员数据成功");
							}
							
						}

					}
				});
	}

}
