/*
 * Shows a school web portal inside a WebView and bridges it to native features: a back button,
 * photo upload, full-screen video and downloads. onCreateView reads the user's settings, builds a
 * signed URL with a random suffix and attaches the clients and listeners. onPageFinished decides
 * from the loaded URL whether the in-page back button shows and whether Back goes to the home
 * screen. File inputs open a photo/gallery popup, and onActivityResult hands the chosen image back
 * through the shared mUploadMessage callback. onHiddenChanged rebuilds the URL and reloads each
 * time the fragment is shown again.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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

@SuppressLint("NewApi")
public class MessageFragment extends Fragment {
	private View view;
	private WebView message_news;
	private WebSettings settings;
	private ImageButton titleback;
	/**
	 * Filled from the "config" SharedPreferences in onCreateView; missing keys become empty
	 * strings.
	 */
	private String schoolID, userID,navicolor,userPsd;
	/**
	 * Derived from the stored password by MDCodingUtil.md5Coding and sent as the "t" query
	 * parameter.
	 */
	private String token;// 密码加密串
	/**
	 * Six-digit value appended as "&random=" so each load has a distinct URL; onPageFinished
	 * strips this suffix before comparing pages.
	 */
	private int value; // 随机数
	private SharedPreferences preferences;
	private String version; // 客户端版本号
	private Editor editor;
	private PopupWindowUtil menuWindow;
	private String viewName; // 控制页面的参数
	/**
	 * Static, so it is shared by every instance; openFileChooser stores the page's callback here
	 * and onActivityResult consumes it and resets it to null.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	private LinearLayout linearLayout;
	/**
	 * Loaded whenever the WebView reports an error, and treated like the start page when deciding
	 * back-button visibility.
	 */
	private String err_url = "file:///android_asset/error.html";
	/**
	 * True when the start page or error page is showing; the back-key listener then goes to the
	 * home screen instead of going back in history.
	 */
	private boolean need_pause;//是否需要处理onpuase

	/**
	 * Request code 0 is the one the gallery-pick intent uses; PHOTO (1) is the one camera capture
	 * uses.
	 */
	private final static int TAKE_PICTURE = 0;//相册
	private final static int PHOTO = 1;//拍照

	/** myis与html传递数据的url */
	private String webviewUrl,geturl,url_new;

	/**
	 * Also handed to WebviewInterfaceUtil, so the page's JavaScript bridge can update the title.
	 */
	private TextView titles;
	// 拍摄照片及文件缓存本地相对路径
	private String localTempImgDir = "/DCIM/Camera/";
	// 拍摄的照片临时文件名称
	private String localTempImgFileName = System.currentTimeMillis() + ".jpg";
	// 视频播放标识
	private boolean fullScreenPlayFlag = false;
	// 全屏显示视频播放界面
	private View myView = null;
	/**
	 * Container that swaps between the WebView and the full-screen video view.
	 */
	private LinearLayout linweb = null;
	// 全屏切换事件回调
	private CustomViewCallback myCallBack = null;
	
	/*
	 * 点击拍照或相册随即弹出弹出框，
	 * 从相册件或拍照选择相应功能
	 */
	private OnClickListener itemsOnClicks = new OnClickListener() {
		@SuppressLint("SdCardPath")
		public void onClick(View v) {
			// Choosing camera or gallery sets PopupWindowUtil.is_popu_show to true before
			// dismissing; cancel only dismisses, and mUploadMessage stays pending.
			switch (v.getId()) {
			case R.id.btn_take_photo:
				PopupWindowUtil.is_popu_show = true;
				menuWindow.dismiss();
				photo();
				break;
			case R.id.btn_pick_photo:// 调用相册
				PopupWindowUtil.is_popu_show = true;
				menuWindow.dismiss();
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 0);
				break;
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}

	};

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view must be inflated before initdate, because initdate looks up the title, back
		// button and bar in it.
		view = inflater.inflate(R.layout.message_select, null);
		initdate();
		// Hidden at first; onPageFinished shows it once the user has left the start page.
		titleback.setVisibility(View.INVISIBLE);
		titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 返回逻辑
				// Leaving full-screen puts the WebView back into linweb and tells WebView the
				// custom view is gone; otherwise the button steps back in page history.
				if (fullScreenPlayFlag) {// 处理视频全屏时前退事件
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
				} else if (message_news.canGoBack()) {
					message_news.goBack();
				}
			}
		});
		preferences = this.getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		schoolID = preferences.getString("schoolID", "");
		userID = preferences.getString("userID", "");
		navicolor = preferences.getString("navicolor", "");
		userPsd = preferences.getString("userPassword", "");
		
		// Stored colors such as "0xFF3366" become "#FF3366" so Color.parseColor accepts them; any
		// value without "0x" uses the default bar color.
		if (null != navicolor && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.zhuangtailan));
		}
		msg_kt_vip();//调用开通显示接口
		message_news = (WebView) view.findViewById(R.id.message_news);
		linweb = (LinearLayout) view.findViewById(R.id.layouts);
		settings = message_news.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);// 设置网页适应屏幕大小
		settings.setDomStorageEnabled(true);
		
		//隐藏滚动条
		message_news.setVerticalScrollBarEnabled(false);
		
		// Exposes WebviewInterfaceUtil to page JavaScript under the name "isphone".
		message_news.addJavascriptInterface(new WebviewInterfaceUtil(
				getActivity(), message_news,titles), "isphone");

		message_news.setVerticalScrollBarEnabled(false); // 取消右侧滚动条
		message_news.setHorizontalScrollBarEnabled(false); // 取消底部滚动条
		message_news.setFocusable(true);
		message_news.setFocusableInTouchMode(true);
		message_news.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		viewName = getString(R.string.myis_viewname_message);
		// 密码加密
		token = MDCodingUtil.md5Coding(userPsd);
		// 生成随机数
		Random random = new Random();
		// nextInt(899999) returns 0 to 899998, so value is between 100000 and 999998.
		value = random.nextInt(899999) + 100000;
		// 调用客服端版本名称
		version = getPackageInfo(getActivity()).versionName;
		// 拼接url
		webviewUrl = ISConstant.HTML5_PREFIX + "/phone/" + viewName
				+ "?sl_id=" + schoolID + "&userid=" + userID + "&t=" + token
				+ "&sys=android&appname=android_xf" + "&version=" + version
				+ "&random=" + value;
		// The first load starts here, before the clients below are attached.
		message_news.loadUrl(webviewUrl);
		// 添加监听
		message_news.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true: links passing isAppPage load in this WebView, other
				// non-empty URLs go to AppInfoUtil.getBrowserApp, and null or empty URLs are
				// dropped.
				if (isAppPage(url)) {
					view.loadUrl(url);
				} else if (url != null && !url.equals("")) {
					AppInfoUtil.getBrowserApp(getActivity(), url);
				}
				return true;
			}
			//网页加载错的时候避免出现本地错误提示
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) { 
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the WebView's own error page with the bundled error page.
				view.loadUrl(err_url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
					
			}
			public void onPageFinished(WebView view, String url) {
				// Titles containing "view?" are cleared rather than shown.
				if (view.getTitle() != null && !view.getTitle().contains("view?")) {
					titles.setText(view.getTitle());
				} else {
					titles.setText("");
				}
				if (view.getUrl() != null) {
					// Compares pages with the random suffix removed. If webviewUrl is
					// ".../phone/msg?...&random=123456" and the page loaded is
					// ".../phone/msg?...&random=654321", both prefixes match, so the start page is
					// showing: the back button is hidden and need_pause becomes true.
					if (view.getUrl().contains("&random=")) {
						geturl = view.getUrl().substring(0,view.getUrl().lastIndexOf("&random="));
						url_new = webviewUrl.substring(0, webviewUrl.lastIndexOf("&random="));
						if (geturl.equals(url_new)||view.getUrl().equals(err_url)||view.getUrl().equals("")) {
							titleback.setVisibility(View.INVISIBLE);
							need_pause =true;
						}else {
							titleback.setVisibility(View.VISIBLE);
							need_pause = false;
						}							
                     }else {
                    	 // URLs without a random suffix count as the start page only if they match
                    	 // webviewUrl exactly, or are the error page or empty.
                    	 if (!view.getUrl().equals(webviewUrl)&&!view.getUrl().equals(err_url)&&!view.getUrl().equals("")) {
								titleback.setVisibility(View.VISIBLE);
								need_pause =false;
						 }else {
	                   		 titleback.setVisibility(View.INVISIBLE);
							 need_pause =true;
					     }
                     }
				}
				super.onPageFinished(view, url);
				
			}
		});
		// myis与html交互
		message_news.setWebChromeClient(new WebChromeClient() {
			// 设置webview顶部标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Skips titles that contain "view?" or appear inside the current URL, so a URL
				// fragment is not shown as the heading.
				if (title != null && !title.contains("view?")
						&& !view.getUrl().contains(title)) {
					titles.setText(title);
				}
				super.onReceivedTitle(view, title);
			}

			/*
			 * 当webView 调用file input时触发该方法，弹出拍照或相册选择框
			 */
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				PopupWindowUtil.is_popu_show = false;
				// The popup's buttons call itemsOnClicks, which starts the camera or gallery; the
				// result reaches this callback in onActivityResult.
				mUploadMessage = uploadMsg;
				menuWindow = new PopupWindowUtil(getActivity(), itemsOnClicks);
				// 显示窗口
				menuWindow.showAtLocation(getActivity().findViewById(R.id.title),
						android.view.Gravity.BOTTOM
								| android.view.Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}

			/*
			 * 与openFileChooser（）事件不同的是多传入一个String acceptType
			 */
			public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType )  {
				PopupWindowUtil.is_popu_show = false;
				mUploadMessage = uploadMsg;
				menuWindow = new PopupWindowUtil(getActivity(), itemsOnClicks);
				// 显示窗口
				menuWindow.showAtLocation(getActivity().findViewById(R.id.title),
						android.view.Gravity.BOTTOM
								| android.view.Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
			 /*
			  * 多传入了String capture的描述，表明是否调用拍照还是录像设备
			  */
	         public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
				    PopupWindowUtil.is_popu_show = false;
					mUploadMessage = uploadMsg;
					menuWindow = new PopupWindowUtil(getActivity(), itemsOnClicks);
					// 显示窗口
					menuWindow.showAtLocation(getActivity().findViewById(R.id.title),
							android.view.Gravity.BOTTOM
									| android.view.Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	          }

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one custom view is kept. A second request is closed at once through its
				// callback, and the first is stored in myView and myCallBack for onHideCustomView
				// and the back paths.
				fullScreenPlayFlag = true;
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if (myView != null) {
					callback.onCustomViewHidden();
				} else {
					linweb.removeView(message_news);// 移除原始视图
					linweb.addView(view);// 添加当前全屏视图
					myView = view;
					myCallBack = callback;
				}
			}

			// 隐藏视频全屏
			@Override
			public void onHideCustomView() {
				// Restores portrait mode and puts the WebView back in place of the video view.
				fullScreenPlayFlag = false;
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (myView != null) {
					linweb.removeView(myView);
					myView = null;
					linweb.addView(message_news);
					myCallBack.onCustomViewHidden();
				}
			}
		});

		message_news.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the app; non-empty URLs go to
				// AppInfoUtil.getBrowserApp.
				if(url != null && !url.equals("")){
					AppInfoUtil.getBrowserApp(getActivity(), url);
				}
			}
		});
		// backlistener reads need_pause, which onPageFinished keeps up to date.
		message_news.setOnKeyListener(backlistener);
		return view;
	}

	/** 判断url是否属于本应用的html页面或本地页面 */
	public static boolean isAppPage(String url) {
		// True for bundled asset pages, and for http or https URLs whose host matches
		// ISConstant.HTML5_PREFIX ignoring case. An ftp URL or a different host returns false.
		if (url == null) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(ISConstant.HTML5_PREFIX);
		String scheme = target.getScheme();
		String host = target.getHost();
		return scheme != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				&& host != null && host.equalsIgnoreCase(base.getHost());
	}

	/** 调用客服端版本名称 */
	private static PackageInfo getPackageInfo(Context context) {
		// Returns null if the lookup throws.
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			return pi;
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

	
	/*
	 * 拍照
	 */
	public void photo(){
		// The photo is written to external storage, so without mounted storage only a toast is
		// shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))// 判断内存卡是否存在
		{
			// 指定开启系统相机的Action
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/" + localTempImgDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A new file name for each capture; onActivityResult rebuilds the same path from
				// this field, so the field must not change until the result arrives.
				localTempImgFileName = System.currentTimeMillis() + ".jpg";
				File f = new File(dir, localTempImgFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// If no camera app handles the intent, the ActivityNotFoundException is caught and
				// a toast is shown.
				startActivityForResult(intent, PHOTO); // 需要用到返回数据时可用startActivityForResult
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), R.string.toast_not_mulv, 1).show();
			}

		} else {
			Toast.makeText(getActivity(), R.string.toast_not_neicun, 1).show();
		}
	}

	
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			message_news.onResume();
			Random random = new Random();
			// Same range as in onCreateView; a fresh value forces a new URL each time the fragment
			// is shown.
			value = random.nextInt(899999) + 100000;
			webviewUrl = ISConstant.HTML5_PREFIX + "/phone/" + viewName
					+ "?sl_id=" + schoolID + "&userid=" + userID + "&t="
					+ token + "&sys=android&appname=android_xf" + "&version="
					+ version + "&random=" + value;
			message_news.loadUrl(webviewUrl);
			Log.e("随机数", "***onHiddenChanged" + value);
			msg_kt_vip();//调用开通显示接口
		} else {
			// When hidden during full-screen video, the video is closed first so the WebView is
			// back in linweb.
			if (fullScreenPlayFlag) {// 处理视频全屏时前退事件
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
			}
			message_news.onPause();
		}
		super.onHiddenChanged(hidden);
	}
	
	/*
	 * 点击拍照或相册按钮时实现相应功能
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Does nothing unless a file-input callback is pending; once answered, mUploadMessage is
		// cleared so the callback is used only once.
		switch (requestCode) {
		case TAKE_PICTURE:
		//选择照片
			if (null != mUploadMessage) {
					Uri result;
					  // A cancelled pick or missing data sends null, which ends the page's
					  // file-input request with no file.
					  if(null != intent&&resultCode == Activity.RESULT_OK)
					     {
					                 result = intent.getData();
					     }
					     else
					     {
					    	  result=null;
					     }
					if (null == result) {
						mUploadMessage.onReceiveValue(null);
					} else {
						// A "file" URI already carries a path; other schemes are turned into a
						// path by CompressImageUtil.changeUriToPath before getUri builds the URI
						// to upload.
						if (result.getScheme().equals("file")) {
						      String path = result.getPath();
						      Uri photoUri = CompressImageUtil
							    .getUri(getActivity(), path);	
						      mUploadMessage.onReceiveValue(photoUri);
					     } else {
								String path = CompressImageUtil
										.changeUriToPath(getActivity(), result);
								Uri photoUri = CompressImageUtil
										.getUri(getActivity(), path);
								mUploadMessage.onReceiveValue(photoUri);
					   }
					}
					mUploadMessage = null;
				} else {
					return;
				}
				break;
		//拍照
		case PHOTO:
			if(null != mUploadMessage){
				if (resultCode == Activity.RESULT_OK) {
					// Rebuilt from localTempImgDir and localTempImgFileName, the same location
					// photo() passed as EXTRA_OUTPUT.
					String path = Environment.getExternalStorageDirectory()+ "/" + localTempImgDir + "/"+ localTempImgFileName;
					File f = new File(path);
					// Broadcasts a media scan so the new photo shows up in the device's gallery.
					Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uris = Uri.fromFile(f);
					intents.setData(uris);
					getActivity().sendBroadcast(intents);
					Uri photoUri =CompressImageUtil.getUri(getActivity(),path);
					mUploadMessage.onReceiveValue(photoUri);
				} else {
					// A cancelled capture still answers the callback with null.
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
			} else {
				return;
			}
			break;
			default:
				break;
		}
	}

	private OnKeyListener backlistener = new OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			boolean is_back_key = false;
			// Acts only on back-key presses while the WebView has history. On the start or error
			// page it goes to the home screen; elsewhere it goes back. In both cases it returns
			// true to consume the key; other keys return false.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN&& keyCode == KeyEvent.KEYCODE_BACK && message_news.canGoBack()) {
				if (need_pause) {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				}else {
                  message_news.goBack();
				}
				is_back_key = true;
		  }
			    return is_back_key;


		}
	};
	
	
	/**
	 * 开通显示接口
	 */
	public void msg_kt_vip() {
		// Called on creation and on each return to view.
		SubmitVipUtil.becomeVip(getActivity());
	}
}
