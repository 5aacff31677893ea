/*
 * Shows the tutoring Q&A web page inside a WebView and keeps the fragment's title bar in step with
 * it. onCreateView reads the school, user, colour and password from the "config" preferences,
 * builds the page URL from them and loads it. onCreateView also installs clients that set the
 * title, decide when the back button appears, swap in full-screen video, and route file inputs to
 * a camera or gallery popup. The chosen image comes back through onActivityResult to the static
 * mUploadMessage callback. onHiddenChanged reloads the page each time the fragment is shown and
 * pauses it when hidden.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.CompressImageUtil;
import com.example.xinfengis.utils.tool.MDCodingUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.utils.ui.PopupWindowUtil;

import java.io.File;
import java.util.Random;

/**
 * 首页的辅导答疑
 */
public class TutoringFragment extends Fragment {
	private View view;
	private LinearLayout linearLayout;
	private String schoolID;
	private String userID;
	private String userPsd;
	/**
	 * A number from 100000 to 999998, sent as the random parameter; onPageFinished strips it
	 * before comparing URLs, so a reload with a new value still counts as the home page.
	 */
	private int value;
	private String navicolor;
	private String version;
	private SharedPreferences preferences;
	private WebSettings settings;
	private WebView message_news;
	private TextView titles;
	private ImageButton titleback;

	private String webviewUrl;// 地址
	private String viewName;// 接口name
	private String token;// t
	private String geturl, url_new;// 判断getUrl和地址是否一样
	private String err_url = "file:///android_asset/error.html";// 错误页面地址
	private boolean need_pause;// 判断是否是首页，用于返回键处理

	private static final int TAKE_PICTURE = 0;
	private static final int PHOTO = 1;
	/**
	 * The directory is relative to the external storage root; photo() sets a fresh timestamp file
	 * name before each capture, and the PHOTO result rebuilds the same path from these two fields.
	 */
	private String localTempImgDir = "/DCIM/Camera/";
	private String localTempImgFileName = System.currentTimeMillis() + ".jpg";
	/**
	 * Together these fields describe a page-requested full-screen view; a non-null myView means
	 * the WebView has been taken out of linweb and must be put back before myCallBack is told the
	 * view is hidden.
	 */
	private boolean fullScreenPlayFlag = false;
	private android.view.View myView = null;
	private LinearLayout linweb = null;
	private CustomViewCallback myCallBack = null;
	private PopupWindowUtil menuWindow;
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.message_select, container, false);
		// Must run before titleback, titles or linearLayout are used below, since it is what looks
		// them up in the inflated view.
		initdate();
		titleback.setVisibility(View.INVISIBLE);
		titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While full screen, the back button restores the portrait WebView, as
				// onHideCustomView does; otherwise it steps back in the WebView history.
				if (fullScreenPlayFlag) {
					fullScreenPlayFlag = false;
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (myView == null) {
						return;
					}
					linweb.removeView(myView);
					myView = null;
					linweb.addView(message_news);
					myCallBack.onCustomViewHidden();
				}else if (message_news.canGoBack()) {
					message_news.goBack();
				}
			}
		});

		preferences = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		schoolID = preferences.getString("schoolID", "");
		userID = preferences.getString("userID", "");
		navicolor = preferences.getString("navicolor", "");
		userPsd = preferences.getString("userPassword", "");

		// A stored colour such as "0xFF3366" becomes "#FF3366" for Color.parseColor, which throws
		// unless six or eight hex digits follow the '#'; values without "0x" fall back to the
		// zhuangtailan colour.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.zhuangtailan));
		}

		msg_kt_vip();

		message_news = (WebView) view.findViewById(R.id.message_news);
		linweb = (LinearLayout) view.findViewById(R.id.layouts);

		settings = message_news.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);

		message_news.setVerticalScrollBarEnabled(false);

		// 作ios和android的js的交互
		message_news.addJavascriptInterface(new WebAppInterface(getActivity(),
				message_news), "isphone");
		// 去除scrollbar
		message_news.setVerticalScrollBarEnabled(false);
		message_news.setHorizontalScrollBarEnabled(false);
		// 获取焦点
		message_news.setFocusable(true);
		message_news.setFocusableInTouchMode(true);
		message_news.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 接口号，token和random
		viewName = getString(R.string.myis_viewname_tutoring);
		// The t parameter is MDCodingUtil.md5Coding of the stored password, and nextInt(899999) +
		// 100000 keeps the random value six digits long: 0 gives 100000 and 899998 gives 999998.
		token = MDCodingUtil.md5Coding(userPsd);
		value = new Random().nextInt(899999) + 100000;
		version = getPackageInfo(getActivity()).versionName;
		// For example, school 12 and user 34 give HTML5_PREFIX + "/phone/" + viewName +
		// "?sl_id=12&userid=34&t=…&sys=android&appname=android_xf&version=…&random=…", with random
		// always last so it can be cut off by lastIndexOf.
		webviewUrl = ISConstant.HTML5_PREFIX + "/phone/" + viewName
				+ "?sl_id=" + schoolID + "&userid=" + userID + "&t=" + token
				+ "&sys=android&appname=android_xf"
				+ "&version=" + version + "&random=" + value
				+ "";
		message_news.loadUrl(webviewUrl);

		message_news.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本应用及本地页面在webview内跳转，其他页面交给浏览器打开
				if (MessageFragment.isAppPage(url)) {
					return false;
				}
				AppInfoUtil.getBrowserApp(getActivity(), url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled error.html, which
				// onPageFinished treats as a home page.
				view.loadUrl(err_url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Titles containing "view?" are hidden by showing an empty string.
				if (view.getTitle() != null
						&& !view.getTitle().contains("view?")) {
					titles.setText(view.getTitle());
				} else {
					titles.setText("");
				}
				if (view.getUrl() != null) {
					// Both URLs are cut at their last "&random=", so
					// "…&userid=34&t=x&…&random=123456" matches webviewUrl ending in
					// "&random=654321". The home page, error page or empty URL hide the back
					// button and set need_pause; any other page shows the button.
					if (view.getUrl().contains("&random=")) {
						geturl = view.getUrl().substring(0,
								view.getUrl().lastIndexOf("&random="));
						url_new = webviewUrl.substring(0,
								webviewUrl.lastIndexOf("&random="));
						if (geturl.equals(url_new)
								|| view.getUrl().equals(err_url)
								|| view.getUrl().equals("")) {
							titleback.setVisibility(View.INVISIBLE);
							need_pause = true;
						} else {
							titleback.setVisibility(View.VISIBLE);
							need_pause = false;
						}
					} else {
						// Without a random parameter the loaded URL must equal webviewUrl exactly
						// to count as the home page.
						if (view.getUrl().equals(webviewUrl)
								|| view.getUrl().equals(err_url)
								|| view.getUrl().equals("")) {
							titleback.setVisibility(View.INVISIBLE);
							need_pause = true;
						} else {
							titleback.setVisibility(View.VISIBLE);
							need_pause = false;
						}
					}
				}
			}
		});
		message_news.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (title != null) {
					// A title is skipped if it contains "view?" or is part of the current URL,
					// which avoids showing a raw address before the real title arrives.
					if (!title.contains("view?") && !view.getUrl().contains(title)) {
						titles.setText(title);
					}
				}
				super.onReceivedTitle(view, title);
			}

			// Each of the three openFileChooser signatures does the same thing: it stores the
			// callback in mUploadMessage and opens the camera/gallery popup anchored at the bottom
			// of the title view. They are not public WebChromeClient overrides, so they carry no
			// @Override.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				PopupWindowUtil.is_popu_show = false;
				mUploadMessage = uploadMsg;
				// 实例化PopupWindowUtil
				menuWindow = new PopupWindowUtil(getActivity(), itemsOnClicks);
				// 设置layout在PopupWindow中显示的位置
				menuWindow.showAtLocation(
						getActivity().findViewById(R.id.title),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				PopupWindowUtil.is_popu_show = false;
				mUploadMessage = uploadMsg;
				// 实例化PopupWindowUtil
				menuWindow = new PopupWindowUtil(getActivity(), itemsOnClicks);
				// 设置layout在PopupWindow中显示的位置
				menuWindow.showAtLocation(
						getActivity().findViewById(R.id.title),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				PopupWindowUtil.is_popu_show = false;
				mUploadMessage = uploadMsg;
				// 实例化PopupWindowUtil
				menuWindow = new PopupWindowUtil(getActivity(), itemsOnClicks);
				// 设置layout在PopupWindow中显示的位置
				menuWindow.showAtLocation(
						getActivity().findViewById(R.id.title),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
			// Landscape is requested even when a custom view already exists; in that case only the
			// new callback is told to hide, and the current view stays.
			@Override
			public void onShowCustomView(android.view.View view,CustomViewCallback callback) {
				// 如果一个视图已经存在，那么立刻终止
				fullScreenPlayFlag = true;
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (myView != null) {
					callback.onCustomViewHidden();
					return;
				}
				// The WebView is removed so the video view replaces it in linweb; myCallBack is
				// kept so it can be released on exit.
				linweb.removeView(message_news);
				linweb.addView(view);
				myView = view;
				myCallBack = callback;
			}

			@Override
			public void onHideCustomView() {
				// Portrait is requested even when no custom view is shown, but the WebView is
				// re-added only if myView was set.
				fullScreenPlayFlag = false;
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (myView == null)
					return;
				linweb.removeView(myView);
				myView = null;
				linweb.addView(message_news);
				myCallBack.onCustomViewHidden();
			}
		});
		message_news.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled here; a non-empty URL is passed to
				// AppInfoUtil.getBrowserApp.
				if (url != null && !url.equals("")) {
					AppInfoUtil.getBrowserApp(getActivity(), url);
				}
			}
		});
		message_news.setOnKeyListener(backlistener);
		return view;
	}

	/**
	 * Returns null when the package lookup throws; the version name is read from the result.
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

	private void initdate() {
		titles = (TextView) view.findViewById(R.id.title);
		titleback = (ImageButton) view.findViewById(R.id.titleBack);
		linearLayout = (LinearLayout) view.findViewById(R.id.lin_pop);
	}

	public void photo() {

		// With EXTRA_OUTPUT set, the camera writes the image to the given file, so the PHOTO
		// result reads that file instead of the returned intent. Without mounted storage, only a
		// toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/" + localTempImgDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A new timestamp name for each capture keeps earlier photos from being
				// overwritten, and the field holds it until onActivityResult.
				localTempImgFileName = System.currentTimeMillis() + ".jpg";
				File f = new File(dir, localTempImgFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, PHOTO);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), R.string.toast_not_mulv,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.toast_not_neicun,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		// Each time the fragment is shown, the page is rebuilt with a new random value and
		// reloaded, and becomeVip runs again.
		if (!hidden) {
			message_news.onResume();
			value = new Random().nextInt(899999) + 100000;
			webviewUrl = ISConstant.HTML5_PREFIX + "/phone/" + viewName
					+ "?sl_id=" + schoolID + "&userid=" + userID + "&t="
					+ token + "&sys=android&appname=android_xf"
					+ "&version=" + version + "&random=" + value
					+ "";
			message_news.loadUrl(webviewUrl);
			Log.e("随机数", "***onHiddenChanged");
			msg_kt_vip();
		} else {
			// When hidden, any full-screen video is closed before pausing, so it does not stay
			// over other screens.
			if (fullScreenPlayFlag) {
				fullScreenPlayFlag = false;
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (myView == null) {
					return;
				}
				linweb.removeView(myView);
				myView = null;
				linweb.addView(message_news);
				myCallBack.onCustomViewHidden();
			}
			message_news.onPause();
		}
		super.onHiddenChanged(hidden);
	}

	public void msg_kt_vip() {
		SubmitVipUtil.becomeVip(getActivity());
	}
	
	@SuppressLint("ShowToast") @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// TAKE_PICTURE is the gallery pick request. A cancelled pick still calls
			// onReceiveValue(null) so the page's file input is released.
			if (mUploadMessage == null) return;
			Uri result = data == null || resultCode != getActivity().RESULT_OK ? null
					: data.getData();
			if (result == null) {
				mUploadMessage.onReceiveValue(null);
			} else {
				// For file URIs the path is read directly; other URIs are turned into a path by
				// CompressImageUtil.changeUriToPath before getUri.
				if (result.getScheme().equals("file")) {
					String path = result.getPath();
					Uri uri = CompressImageUtil.getUri(getActivity(), path);
					mUploadMessage.onReceiveValue(uri);
				}else {
					String path = CompressImageUtil.changeUriToPath(getActivity(), result);
					Uri uri = CompressImageUtil.getUri(getActivity(), path);
					mUploadMessage.onReceiveValue(uri);
				}
				
			}
			// Clearing the callback makes each chooser request get exactly one answer; a later
			// result with no pending callback returns early.
			mUploadMessage = null;
			break;

		case PHOTO:
			if (mUploadMessage == null) return;
			if (resultCode == getActivity().RESULT_OK) {

				// The path is rebuilt from the fields photo() used, because the camera returns no
				// data when EXTRA_OUTPUT is set.
				String path = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/"
						+ localTempImgFileName;
				File f = new File(path);
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(f);
				intent.setData(uri);
				// The media scanner broadcast makes the new photo visible in the gallery.
				getActivity().sendBroadcast(intent);

				uri = CompressImageUtil.getUri(getActivity(), path);
				mUploadMessage.onReceiveValue(uri);
			} else {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the titles view to WebviewInterfaceUtil along with the activity and WebView.
	 */
	public class WebAppInterface extends WebviewInterfaceUtil{

		public WebAppInterface(Activity context, WebView webView) {
			super(context, webView, titles);
		}

	}

	private OnKeyListener backlistener=new OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			if((keyEvent.getAction()==KeyEvent.ACTION_DOWN)&& (keyCode==KeyEvent.KEYCODE_BACK)){
				if(message_news.canGoBack()){
					// On the home page the back key sends the user to the launcher instead of
					// going back in history, so the app stays in the background.
					if(need_pause){
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}else{
						message_news.goBack();
					}
					return true;
				}
			}
			// Returning false when there is no history lets the activity handle the back key.
			return false;
		}
	};

	/**
	 * 图片选择弹窗的按钮点击处理
	 */
	private OnClickListener itemsOnClicks = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// Both photo buttons set is_popu_show to true before dismissing; cancel dismisses
				// without setting it.
				PopupWindowUtil.is_popu_show = true;
				menuWindow.dismiss();
				photo();
				break;
			case R.id.btn_pick_photo:
				PopupWindowUtil.is_popu_show = true;
				menuWindow.dismiss();
				Intent i = new Intent(Intent.ACTION_PICK,
						Media.EXTERNAL_CONTENT_URI);
				// The gallery result comes back under TAKE_PICTURE, handled in onActivityResult.
				startActivityForResult(i, TAKE_PICTURE);
				break;
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static, so at most one upload callback is pending for all instances; the openFileChooser
	 * methods set it and onActivityResult clears it.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	public static Bitmap bitmap;

}
