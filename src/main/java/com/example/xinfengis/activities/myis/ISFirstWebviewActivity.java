/*
 * Hosts a WebView that loads a server page picked from the launch intent (a full URL, a partial
 * URL or a view name) and connects that page to native features. initData reads the extras and
 * login info, and initViews sets up the WebView and its clients, builds webviewUrl and loads it.
 * The page calls back through the "isphone" JavaScript object to show an option button, and
 * picking a row in its popup replaces the page location with webviewUrl plus a type index.
 * File-chooser requests open a photo menu, and the camera, gallery and media-pick results return
 * through onActivityResult, which either hands a Uri to the stored upload callback or runs showZp
 * in the page. Payment results arrive as a "com.is.pay" broadcast, pass through the handler, and
 * on status "9000" are posted to the server.
 */
package com.example.xinfengis.activities.myis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.jsonbean.MediaJsonBean;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.media.MediaUtils;
import com.example.xinfengis.utils.net.RecordHttpMultipartPostUtil;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.CompressImageUtil;
import com.example.xinfengis.utils.tool.PayResultUtil;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.tool.WebUrlParamUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.ui.PopupWindowUtil;
import com.example.xinfengis.utils.ui.SlowlyProgressBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ISFirstWebviewActivity extends BaseActivitySimple {
	/**
	 * optBtn opens the option popup, editBtn loads the edit variant of the page, and deleteBtn
	 * appears only on mail detail lists; Show_hide and the JS bridge toggle their visibility.
	 */
	private ImageButton optBtn,editBtn,deleteBtn;
	private PopupWindow popupWindow;
	/**
	 * Label/argument pairs parsed from the page's option string: row i holds the label at [i][0]
	 * and the extra URL argument at [i][1]. It is always allocated with 100 rows.
	 */
	private String[][] optBtnArray;
	public static Bitmap bitmap = null;
	private RelativeLayout layout;
	private String userType, intentViewname,intentParam,intentUrl;
	/**
	 * skipType holds one of the INTENT_SKIP_* values chosen in initData; selectedType is the type
	 * index derived from the clicked popup row.
	 */
	private int skipType,selectedType=0;
	private String intentParturl;
	public WebView mWebView;
	private PopupWindowUtil menuWindow;
	/**
	 * webviewUrl always ends in "&type=", so appending a number selects that type's page, and
	 * navicolor is a login colour used to tint popups.
	 */
	private String webviewUrl,schoolIP,orientation,nowURL,navicolor,edit_url;
	/**
	 * Request code whose result only turns off the reload in onResume.
	 */
	private final int NO_REFRESH=100;
	private ImageButton backBtn;
	private TextView titleView;
	public static final int REC_AUDIO = 111;//音频录制请求码
	public static final int REC_VIDEO = 222;//视频录制请求码
	public static final int REC_IMAGE = 333;
	public static final int SELECT_AUDIO = 7890;//本地选择音频请求码
	public static final int SELECT_VIDEO = 6789; //本地选择视频请求码
	/**
	 * Which extra drives the first URL, in order of precedence: url, then parturl, then viewname.
	 */
	private final int INTENT_SKIP_BY_URL=1,INTENT_SKIP_BY_VIEWNAME=2,INTENT_SKIP_BY_PARTURL=3;
	/**
	 * PHOTO and TAKE_PICTURE equal the literal cases 1 and 2 in onActivityResult, so those cases
	 * handle camera and gallery results.
	 */
	private static final int PHOTO = 1; //拍照
	private static final int TAKE_PICTURE = 2; //相册选择
	/**
	 * Static upload callback from the page's file input; it is set by openFileChooser, and every
	 * result path in onActivityResult answers it once and then clears it.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	private WindowManager windowManager;
	/**
	 * Popup labels, index-aligned with optBtnArray rows and with the rows built by initdata.
	 */
	private String strList[];
	private SimpleAdapter adapter;
	/**
	 * Adapter rows for the popup list, keyed "drawable" (icon resource) and "strList" (label).
	 */
	private ArrayList<Map<String,Object>> oList = null;
	/**
	 * Icon sets indexed by row in initdata, so each set needs at least as many entries as its
	 * view's labels; the score view reuses the first icon for every row.
	 */
	private int selectedType_news[]={R.drawable.sharefriend,R.drawable.notice_lo,R.drawable.notice,R.drawable.news},
			selectedType_email[]={R.drawable.sendmail,R.drawable.receivemail},
			selectedType_class[]={R.drawable.sharefriend,R.drawable.sextrement,R.drawable.scriticst},
			selectedType_score[]={R.drawable.stustart};
	/**
	 * True after a popup pick or an edit click, so the next onPageStarted skips Show_hide;
	 * onPageFinished resets it.
	 */
	private boolean param_bl;
	private String localTempImgDir= "/DCIM/Camera/";
	/**
	 * localThumbnailFileName is derived once from the starting file name, so it keeps its value
	 * when photo() renews localTempImgFileName.
	 */
	private String localTempImgFileName= System.currentTimeMillis()+".jpg";
	private String localThumbnailFileName= "temp_"+localTempImgFileName;
	/**
	 * onpause marks that the activity went through onPause, and noTakePic is cleared when a file
	 * chooser opens; onResume reloads the page only when both are true.
	 */
	private boolean onpause = false,noTakePic = true;
	/**
	 * Handles a popup row click by building a target URL from the current view name and loading it
	 * through window.location.replace, so the new page takes the place of the current history
	 * entry.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: with intentParam "&id=5" this is the add.view URL followed by
			// "&id=5&type="; shareUrl adds "&rfgroup=share".
			String url=WebUrlParamUtil.generateUrlWithViewname(ISFirstWebviewActivity.this, schoolIP, "add.view")+intentParam+"&type=";
			String shareUrl=WebUrlParamUtil.generateUrlWithViewname(ISFirstWebviewActivity.this, schoolIP, "add.view")+intentParam+"&type="+"&rfgroup=share";
			selectedType=position;
			if(selectedType==0&&intentViewname.equals("rayfile.view")){
				mWebView.loadUrl("javascript:;window.location.replace('"+url+"');");
			}else if(selectedType==0&&intentViewname.equals("rayfiles.view")){
				mWebView.loadUrl("javascript:;window.location.replace('"+shareUrl+"');");
			}else if(intentViewname.equals("news.view")){
				// Row 0 loads the base URL with an empty type, and row n loads type n-1, e.g. row
				// 2 gives "&type=1".
				if(selectedType == 0){
					mWebView.loadUrl("javascript:;window.location.replace('"+webviewUrl+"');");
				}else{
					String webviewUrl_news = webviewUrl+""+(selectedType-1);
					mWebView.loadUrl("javascript:;window.location.replace('"+webviewUrl_news+"');");
				}
			}else if(intentViewname.equals("address.view")){
                // The row labelled 电话簿 maps to type 0 and every other row to position+1. The row's
                // extra argument is appended, e.g. position 1 with argument "&g=3" gives
                // "...&type=2&g=3".
                if(strList[position].equals("电话簿")){
                    selectedType=0;
                }else{
                    selectedType=position+1;
                }
                String extraArg = "";
                if (position < optBtnArray.length){
                    extraArg = optBtnArray[position][1];
                }
				String phone_url = webviewUrl+""+selectedType+extraArg;
				mWebView.loadUrl("javascript:;window.location.replace('"+phone_url+"');");
			}else if (intentViewname.contains("dkkq.view")){
				if(selectedType==0){
					mWebView.loadUrl("javascript:alert(\"手机唯一标识是: "
							+ TabActivity.getPhoneOnly()+"\")");
				}else if(selectedType==1){
					mWebView.loadUrl("javascript:alert(\"wifi的MAC地址是: "
							+ TabActivity.getWifiMAC()+"\")");
				}
			}else{
				// Any other view uses the row index directly as the type.
				String webviewUrls = webviewUrl+""+selectedType;
				mWebView.loadUrl("javascript:;window.location.replace('"+webviewUrls+"');");
			}
			// Stops the coming onPageStarted from re-running Show_hide on the new URL.
			param_bl=true;
			popupWindow.dismiss();
		}
	};
	/**
	 * Recreated for each navigation in shouldOverrideUrlLoading, and also in onProgressChanged
	 * whenever it is null.
	 */
	SlowlyProgressBarUtil slowlyProgressBar;
	ProgressBar progressBar;
	private LinearLayout linweb;
	/**
	 * myView is the fullscreen view handed over by onShowCustomView; myCallBack must be told when
	 * that view is removed.
	 */
	private View myView=null;
	private WebChromeClient.CustomViewCallback myCallBack=null;
	private boolean fullScreenPlayFlag = false;
	/**
	 * Tracks title visibility in onPageFinished and decides whether onResume reloads the page.
	 */
	private boolean needRefresh = true;
	/**
	 * Set when the page opens an external browser, so the next onResume closes this screen.
	 */
	private boolean needFinish = false;
	/**
	 * False on add.view pages: the camera then writes a full-size file, while true means the
	 * returned thumbnail is saved by writeFile.
	 */
	private boolean needCompress=true;
	private boolean isShowTitle=true;
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
	protected void onCreate(Bundle savedInstanceState) {
		// findViews must run before initData, which hides the title layout for islearn pages, and
		// initData must run before initViews, which reads the intent values.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		NaviBarUtil.initSystemBar(this);
		findViews();
		initData();
		initViews();
		setListener();
		
		//注册广播
		receiver = new Receiver();
		// Registered here and unregistered in onDestroy; the payment screen reports results
		// through this action.
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("com.is.pay"); 
		this.registerReceiver(receiver, intentFilter);
	}
	private void findViews() {
		titleView = (TextView)findViewById(R.id.title);
		backBtn = (ImageButton)findViewById(R.id.titleBack);
		layout = (RelativeLayout) findViewById(R.id.web_title_layout);
		optBtn = (ImageButton) findViewById(R.id.optionBtn);
		editBtn = (ImageButton) findViewById(R.id.editBtn);
		deleteBtn= (ImageButton) findViewById(R.id.deleteBtn);
		linweb=(LinearLayout) findViewById(R.id.layouts);
		mWebView = (WebView) findViewById(R.id.is_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb_progress1);
		// The progress bar spans the screen width and is 2 units high.
		slowlyProgressBar = new SlowlyProgressBarUtil(progressBar, (getWindowManager().getDefaultDisplay()).getWidth()).setViewHeight(2);
	}
	
	private void initData(){
		// Login info must already be in the application, because its user type and colour are read
		// without a null check.
		schoolIP = SPUtils.get(this, "schoolIP", "").toString();
		ISApplication app = (ISApplication)this.getApplication();
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		userType = loginInfo.getUserType();
		navicolor=loginInfo.getNavicolor();
		Intent intent = getIntent();
		if (intent != null) {
			// changeText turns each missing extra into "", so the contains/equals calls below
			// never see null.
			orientation = changeText(intent.getStringExtra("orientation"));
			intentViewname = changeText(intent.getStringExtra("viewname"));
			intentParam = changeText(intent.getStringExtra("param"));
			intentUrl = changeText(intent.getStringExtra("url"));
			intentParturl = changeText(intent.getStringExtra("parturl"));
		}
		if(!TextUtils.isEmpty(intentUrl)){
			skipType = INTENT_SKIP_BY_URL;
		}else if(!TextUtils.isEmpty(intentParturl)){
			skipType = INTENT_SKIP_BY_PARTURL;
		}else{
			skipType = INTENT_SKIP_BY_VIEWNAME;
		}
		
		// Title and refresh rules from the intent apply only when the page is picked by view name;
		// onPageFinished can still override them from the URL.
		if(skipType == INTENT_SKIP_BY_VIEWNAME){
			if(intentViewname.contains("islearn.view")){
				layout.setVisibility(View.GONE);
				needRefresh = false;
			}
			
			if(intentParam.contains("navi=0")){
				isShowTitle=false;
			}else{
				isShowTitle=true;
			}
		}
	}
	
	/**
	 * Returns the string form of obj, or "" for null.
	 */
	private String changeText(Object obj){
		return obj != null ? obj.toString() : "";
	}
	
	private void initViews() {
		// A missing orientation defaults to "1"; setOrientation treats only "0" as landscape.
		if(TextUtils.isEmpty(orientation)){
			orientation = "1";
		}
		setOrientation(orientation);
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setAllowFileAccess(true);
		mSettings.setAllowContentAccess(true);
		mSettings.setDomStorageEnabled(true);
		mSettings.setLoadWithOverviewMode(true);
		mSettings.setUseWideViewPort(true);
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mSettings.setAppCacheEnabled(true);// 设置缓冲
		// The cache mode is set twice, and the later LOAD_NO_CACHE is the one in force.
		mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mSettings.setSupportZoom(false);
		mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式
		mSettings.setSupportMultipleWindows(false);
		mSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);// 设置Plugins是否打开。

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Exposes WebAppInterface to page scripts as window.isphone.
		mWebView.addJavascriptInterface(new WebAppInterface(this,mWebView,titleView), "isphone");

		mWebView.setWebViewClient(new WebViewClient() {
			// Records the URL for the camera choice and switches compression off on add.view
			// pages. It then restarts the progress bar and returns the default result so the
			// WebView loads the URL itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				nowURL=url;
				if (url.contains("add.view")) {
					needCompress=false;
				}else{
					needCompress = true;
				}

                if (slowlyProgressBar != null){
                    slowlyProgressBar.destroy();
                    slowlyProgressBar = null;
                    slowlyProgressBar = new SlowlyProgressBarUtil(progressBar, (getWindowManager().getDefaultDisplay()).getWidth()).setViewHeight(2);
                }
				return super.shouldOverrideUrlLoading(view, url);
			}
			// Any load error replaces the page with the bundled error.html.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadUrl("file:///android_asset/error.html");
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Header buttons follow the flags in each new URL, unless a popup or edit
				// navigation set param_bl.
				if (!param_bl && url!= null) {
					Show_hide(url);
				}
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				// A navi=0 or navi=1 flag in the finished URL overrides isShowTitle, and without
				// either flag the previous value stays. needRefresh follows the title, so pages
				// without a title bar aren't reloaded on resume.
				if (url != null && url.contains("navi=0")){
					isShowTitle=false;
				}else if(url != null && url.contains("navi=1")){
					isShowTitle=true;
				}
				if (isShowTitle){
					layout.setVisibility(View.VISIBLE);
					needRefresh = true;
				}else{
					layout.setVisibility(View.GONE);
					needRefresh = false;
				}

				param_bl = false;
				// Posting to the view queue keeps the button change on the UI thread.
				if (url.contains("&edit=yes")) {
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							editBtn.setVisibility(View.INVISIBLE);// 隐藏编辑按钮
						}
					});
				}
				super.onPageFinished(view, url);
			}
		});

		// Downloads are handed to AppInfoUtil.getBrowserApp instead of being handled in the
		// WebView; empty URLs are ignored.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {
				if(url!=null && !url.equals("")){
					AppInfoUtil.getBrowserApp(ISFirstWebviewActivity.this, url);
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				if (title != null) {
					// Skips titles that contain "view?" or appear inside the current URL, so a
					// bare address is not shown as the title.
					if (!title.contains("view?") && !view.getUrl().contains(title)) {
						titleView.setText(title);
					}
				}
				super.onReceivedTitle(view, title);
			}

			// The three openFileChooser overloads behave alike: each stores the callback, shows
			// the photo menu under the title and clears noTakePic so returning from the picker
			// doesn't reload.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				PopupWindowUtil.is_popu_show = false;
				mUploadMessage = uploadMsg;
				menuWindow = new PopupWindowUtil(ISFirstWebviewActivity.this, itemsOnClicks);
				menuWindow.showAtLocation(ISFirstWebviewActivity.this.findViewById(R.id.title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				noTakePic = false;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String acceptType) {
				PopupWindowUtil.is_popu_show = false;
				mUploadMessage = uploadMsg;
				menuWindow = new PopupWindowUtil(ISFirstWebviewActivity.this, itemsOnClicks);
				menuWindow.showAtLocation(ISFirstWebviewActivity.this
								.findViewById(R.id.title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
				noTakePic = false;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
										String acceptType, String capture) {
				PopupWindowUtil.is_popu_show = false;
				mUploadMessage = uploadMsg;
				menuWindow = new PopupWindowUtil(ISFirstWebviewActivity.this,
						itemsOnClicks);
				menuWindow.showAtLocation(ISFirstWebviewActivity.this
								.findViewById(R.id.title), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
				noTakePic = false;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				fullScreenPlayFlag = true;
				setRequestedOrientation(0);
				if(myView != null){
					callback.onCustomViewHidden();
					return;
				}else{
					linweb.removeAllViews();
					linweb.addView(view);
					myView = view;
					myCallBack = callback;
				}
			};
			@Override
			public void onHideCustomView() {
				fullScreenPlayFlag = false;
				setRequestedOrientation(1);
				if (myView != null) {
					linweb.removeView(myView);
					myView = null;
					linweb.addView(layout);
					linweb.addView(mWebView);
					myCallBack.onCustomViewHidden();
				}
			};

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once progress reaches 100; the helper is rebuilt if a
				// navigation left it null.
				if (newProgress >= 100){
					progressBar.setVisibility(View.GONE);
				}
				if (slowlyProgressBar == null){
					slowlyProgressBar = new SlowlyProgressBarUtil(progressBar, (getWindowManager().getDefaultDisplay()).getWidth()).setViewHeight(2);
				}
				slowlyProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
			public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
			/**
			 * 监听到网页的alert事件
			 */
				boolean b = true;
				// Only the device-identifier and MAC alerts raised by the dkkq popup are handled
				// here. The copy button keeps the text after ": ", e.g. "wifi的MAC地址是: aa:bb"
				// copies "aa:bb". result.confirm() lets the page script continue at once.
				if(message.contains("唯一标识是") || message.contains("MAC地址是")){
					AlertDialog.Builder builder = new AlertDialog.Builder(ISFirstWebviewActivity.this);
					builder.setTitle(R.string.alert)
							.setMessage(message)
							.setNegativeButton(R.string.alert_copy,
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,int which) {
											ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
											String phoneonly = message.split(": ")[1];
											cm.setText(phoneonly);
											Toast.makeText(ISFirstWebviewActivity.this, "复制成功~", Toast.LENGTH_SHORT).show();
										}
									})
							.setPositiveButton(R.string.bt_yes,null);
					builder.create().show();

					result.confirm();
				}else{
					b = super.onJsAlert(view, url, message, result);
				}
				return b;
			};
		});
		// For url and parturl launches the param is appended to the generated address, followed by
		// "&type=".
		if (skipType == INTENT_SKIP_BY_URL) {
			webviewUrl=WebUrlParamUtil.generateUrlWithUrl(this, intentUrl)+intentParam+"&type=";
		}else if(skipType == INTENT_SKIP_BY_PARTURL){
			webviewUrl=WebUrlParamUtil.generateUrlWithParurl(this, schoolIP, intentParturl)+intentParam+"&type=";
		}else {
			/*如果是教师，就用教师模块的接口，学生就用学生模块的接口*/
			if(userType.equals("教师")){
				if(intentViewname.equals(getString(R.string.myis_viewname_curriculum))){
					intentViewname = getString(R.string.myis_viewname_teachercurriculum);
				}
				if (intentViewname.equals(getString(R.string.myis_viewname_gaokaotest))){
					intentViewname = getString(R.string.myis_viewname_gaokaoteachertest);
				}
			}else{//进入高考测试模块
				if(intentViewname.equals(getString(R.string.myis_viewname_gaokaotest))){
					// selectedType is still 0 here, because only a popup click changes it, so
					// non-teachers always get the student gaokao view.
					if(selectedType == 1){
						intentViewname = getString(R.string.myis_viewname_gaokaoteachertest);
					}else{
						intentViewname = getString(R.string.myis_viewname_gaokaotest);
					}
				}
			}

			if (intentViewname.equals("add.view")) {
				needCompress=false;
			}
			webviewUrl=WebUrlParamUtil.generateUrlWithViewname(this, schoolIP, intentViewname)+intentParam+"&type=";
			// finish() does not end this method: the external browser opens and the loadUrl below
			// still runs on the closing activity.
			if (intentViewname.equals("pageonline.view")) {
				finish();
				if(!TextUtils.isEmpty(webviewUrl)){
					AppInfoUtil.getBrowserApp(ISFirstWebviewActivity.this, webviewUrl);
				}
			}else if (intentViewname.equals("booth.view")) {
				// booth.view actually loads the add.view page with "&rffid=phone".
				webviewUrl=WebUrlParamUtil.generateUrlWithViewname(this, schoolIP, "add.view")+intentParam+"&type=&rffid=phone";
			}else if(intentViewname.equals("classlog2.view")){
				// classlog2.view loads classlog.view with type 2 and leaves out intentParam.
				webviewUrl=WebUrlParamUtil.generateUrlWithViewname(this, schoolIP, "classlog.view")+"&type=2";
			}else if(intentParam!=null){
				// Lets the launch param's optbtn/editbtn flags show header buttons before the page
				// loads.
				Show_hide(intentParam);
			}
		}

		Log.e("guggle", "webviewUrl是"+webviewUrl);
		mWebView.loadUrl(webviewUrl);
	}

	private void setListener(){
		// While a video is fullscreen, the back button leaves fullscreen, the same way
		// onHideCustomView does; otherwise it steps back in the WebView history.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fullScreenPlayFlag){
                    fullScreenPlayFlag = false;
                    setRequestedOrientation(1);
                    if (myView != null) {
                        linweb.removeView(myView);
                        myView = null;
                        linweb.addView(layout);
                        linweb.addView(mWebView);
                        myCallBack.onCustomViewHidden();
                    }
                }else{
                    webviewback();
                }
			}
		});
	}

	/**
	 * JS bridge that adds option-button and alert handling on top of WebviewInterfaceUtil; the
	 * inner-class methods read and write the activity's popup state.
	 */
	public class WebAppInterface extends WebviewInterfaceUtil{
        public WebAppInterface(Activity context,WebView webview,TextView titleView) {
			super(context,webview,titleView);
		}

		@Override
		@JavascriptInterface
		public void openBrowser(String str) {
			// The outer activity closes on its next resume after the browser has opened.
			needFinish = true;
			super.openBrowser(str);
		}

		@SuppressWarnings("static-access")
		public void getoneoptbtn(String optionStr, final String vn){
			// 设定按钮
			if (optionStr != null && vn != null) {
				// Bridge calls arrive off the UI thread, so view changes are posted to the
				// WebView's queue.
				ISFirstWebviewActivity.this.mWebView.post(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
							optBtn.setVisibility(View.VISIBLE);
							optBtn.setBackgroundResource(R.drawable.android_btn_opt);
					}
				});
			}
			String[] str = optionStr.split(",");
			optBtnArray = new String[100][2];
			strList = new String[str.length / 2];
			for (int i = 0, length = str.length; i < length; i++) {
				if (i % 2 == 0) {
					optBtnArray[i / 2][0] = str[i];
					optBtnArray[i / 2][1] = str[i + 1];
					strList[i / 2] = str[i];
				}
			}
			if (optBtn.getBackground().equals(android.R.drawable.ic_menu_edit)) {
				ISFirstWebviewActivity.this.mWebView.loadUrl(edit_url);
			} else {
				if (strList.length != 0) {
					optBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopupWindowvn(10, 10,vn);// 下拉框出现的位置
						}
					});
				}
			}
		}

		@SuppressWarnings("static-access")
		@JavascriptInterface
		public void getOptBtn(String optionStr) {
			ISFirstWebviewActivity.this.mWebView.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					optBtn.setVisibility(View.VISIBLE);
					optBtn.setBackgroundResource(R.drawable.android_btn_opt);
					optBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopupWindow(10, 10,2.5f,false);// 下拉框出现的位置
						}
					});
				}
			});

			// 设定按钮
			if (optionStr != null) {
				ISFirstWebviewActivity.this.mWebView.post(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
							optBtn.setVisibility(View.VISIBLE);
							optBtn.setBackgroundResource(R.drawable.android_btn_opt);
					}
				});
			}
			if (optionStr == null) {
				return;
			}
			// Odd positions are arguments; each even position i with a following element fills row
			// i/2.
			String[] str = optionStr.split(",");
			optBtnArray = new String[100][2];
			strList = new String[str.length / 2];
			for (int i = 0, length = str.length; i < length; i++) {
				if (i % 2 == 0 && i + 1 < length) {
					optBtnArray[i / 2][0] = str[i];
					optBtnArray[i / 2][1] = str[i + 1];
					strList[i / 2] = str[i];
				}
			}
			if (optBtn.getBackground().equals(android.R.drawable.ic_menu_edit)) {
				ISFirstWebviewActivity.this.mWebView.loadUrl(edit_url);
			} else {
				if (strList.length != 0) {
					optBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopupWindow(10, 10,2.5f,false);// 下拉框出现的位置
						}
					});
				}
			}
		}

		// 弹出选择下拉框
		public void showPopupWindowvn(int xoff, int yoff,final String vn) {
			// Rebuilds the rows from strList, then loads vn in the WebView before the list is
			// shown.
			initdata();
			ISFirstWebviewActivity.this.mWebView.loadUrl(vn);

			if(intentViewname.equals("news.view")){
				// Only news.view shows icons in this popup.
				adapter = new SimpleAdapter(ISFirstWebviewActivity.this, oList, R.layout.list_activity, new String[] {"drawable","strList" }, new int[] {R.id.image,R.id.content });
			}else{
				adapter = new SimpleAdapter(ISFirstWebviewActivity.this, oList, R.layout.list_activity, new String[] {"strList" }, new int[] { R.id.content });
			}
			ListView listview = new ListView(ISFirstWebviewActivity.this);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(clickListener);
			listview.setOverScrollMode(listview.OVER_SCROLL_NEVER);
			// A colour like "0x3F51B5" becomes "#3F51B5" for Color.parseColor; any value without
			// "0x" falls back to the resource colour.
			if(navicolor != null && navicolor.contains("0x")) {
				listview.setBackgroundColor(Color.parseColor(navicolor.replace("0x", "#")));
			}else{
				listview.setBackgroundColor(ISFirstWebviewActivity.this.getResources().getColor(R.color.zhuangtailan));/**状态栏颜色*/
			}
			listview.setDivider(new ColorDrawable(Color.WHITE));
			listview.setDividerHeight(2);
			popupWindow = new PopupWindow(ISFirstWebviewActivity.this);
			listview.measure(0, 0);
			windowManager = (WindowManager) ISFirstWebviewActivity.this.getSystemService(Context.WINDOW_SERVICE);
			int Width = windowManager.getDefaultDisplay().getWidth();
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// The popup is half the screen wide and drops down under optBtn; the empty
			// BitmapDrawable background lets outside touches dismiss it.
			popupWindow.setWidth(Width / 2);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(listview);
			popupWindow.showAsDropDown(optBtn, xoff, yoff);
		}

		/**
		 * 根据有无图标，adapter有所不同
		 * @param xoff
		 * @param yoff
		 */
		public void showPopupWindow(int xoff, int yoff,float widthNum,boolean hasBackground) {
			initdata();
			if (intentViewname.equals("news.view")) {
				adapter = new SimpleAdapter(ISFirstWebviewActivity.this, oList, R.layout.list_activity, new String[] { "drawable", "strList"}, new int[] { R.id.image, R.id.content });
			} else if (intentViewname.equals("email.view")) {
				adapter = new SimpleAdapter(ISFirstWebviewActivity.this, oList, R.layout.list_activity, new String[] { "drawable", "strList"}, new int[] { R.id.image, R.id.content });
			} else if (intentViewname.equals("classestimate.view")) {
				adapter = new SimpleAdapter(ISFirstWebviewActivity.this, oList, R.layout.list_activity, new String[] { "drawable", "strList"}, new int[] { R.id.image, R.id.content });
			} else if (intentViewname.equals("scorequery.view")){
				adapter = new SimpleAdapter(ISFirstWebviewActivity.this, oList, R.layout.list_activity, new String[] { "drawable", "strList"}, new int[] { R.id.image, R.id.content });
			} else {
				adapter = new SimpleAdapter(ISFirstWebviewActivity.this, oList, R.layout.list_activity, new String[] { "strList" }, new int[] { R.id.content });
			}
			ListView listview = new ListView(ISFirstWebviewActivity.this);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(clickListener);
			listview.setOverScrollMode(listview.OVER_SCROLL_NEVER);

			if(hasBackground) {
				listview.setBackgroundResource(R.drawable.pop_bg);
				listview.setDividerHeight(0);
			}else{
				if(navicolor != null && navicolor.contains("0x")) {
					listview.setBackgroundColor(Color.parseColor(navicolor.replace("0x", "#")));
				}else{
					listview.setBackgroundColor(ISFirstWebviewActivity.this.getResources().getColor(R.color.zhuangtailan));/**状态栏颜色*/
				}
				listview.setDivider(new ColorDrawable(Color.WHITE));
				listview.setDividerHeight(2);
			}

			popupWindow = new PopupWindow(ISFirstWebviewActivity.this);
			listview.measure(0, 0);
			windowManager = (WindowManager) ISFirstWebviewActivity.this.getSystemService(Context.WINDOW_SERVICE);
			int Width = windowManager.getDefaultDisplay().getWidth();
			// Height cap: 60% of the screen, e.g. 1920 gives 1152; lists no taller than that wrap
			// their content.
			int Height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.6);
			if (getListHeight(listview) <= Height)
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			else
				popupWindow.setHeight(Height);
			popupWindow.setWidth((int) (Width/widthNum));
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(listview);
			popupWindow.showAsDropDown(optBtn, xoff, yoff);
		}

		/**
		 * 计算listview的高度
		 * @param listView
		 */
		private int getListHeight(ListView listView) {
			int totalHeight = 0;
			ListAdapter adapter = listView.getAdapter();
			if (adapter == null) {
				return 0;
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
			}
			return totalHeight;
		}

		/**
		 * Fills oList from strList, adding icons for four view names. On dkkq pages the labels are
		 * replaced by the two fixed device-info entries, so these pages need no option string from
		 * the page.
		 */
		public void initdata() {
			oList = new ArrayList<Map<String, Object>>();
			if (intentViewname.contains("dkkq.view")){
				strList=new String[]{"获取手机标示", "获取mac地址"};
			}
			int length = strList.length;
			if (intentViewname.equals("news.view")){
				for (int i = 0; i < length; i++) {
					Map<String, Object> oMap = new HashMap<String, Object>();
					oMap.put("drawable", selectedType_news[i]);
					oMap.put("strList", strList[i]);
					oList.add(oMap);
				}
			}else if (intentViewname.equals("email.view")){
				for (int i = 0; i < length; i++){
					Map<String, Object> oMap = new HashMap<String, Object>();
					oMap.put("drawable", selectedType_email[i]);
					oMap.put("strList", strList[i]);
					oList.add(oMap);
				}
			}else if (intentViewname.equals("classestimate.view")){
				for (int i = 0; i < length; i++){
					Map<String, Object> oMap = new HashMap<String, Object>();
					oMap.put("drawable", selectedType_class[i]);
					oMap.put("strList", strList[i]);
					oList.add(oMap);
				}
			}else if(intentViewname.equals("scorequery.view")){
	            for(int i=0;i<length;i++) {
	                Map<String, Object> oMap = new HashMap<String, Object>();
	                oMap.put("drawable", selectedType_score[0]);
	                oMap.put("strList", strList[i]);
	                oList.add(oMap);
	            }
	        }else {
				for (int i = 0; i < length; i++) {
					Map<String, Object> oMap = new HashMap<String, Object>();
					oMap.put("strList", strList[i]);
					oList.add(oMap);
				}
			}
		}

		@JavascriptInterface
		public void showAlert(String str) {
			AlertDialog.Builder alert = new AlertDialog.Builder(ISFirstWebviewActivity.this);
			alert.setCancelable(false);
			alert.setMessage(R.string.not_dutyTeacher);
			alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISFirstWebviewActivity.this.finish();
				}
			});
			alert.setCancelable(false);
			alert.create().show();
		}
	}

	/**
	 * Mail detail lists show only the delete button. Other URLs hide it and show optBtn or editBtn
	 * when optbtn=1 or editbtn=1 is present; neither of those two is hidden here.
	 */
	public void Show_hide(final String url) {
		if(!TextUtils.isEmpty(url)){
			if(url.contains("email/detaillist.json")){
				editBtn.setVisibility(View.GONE);
				optBtn.setVisibility(View.GONE);
				deleteBtn.setVisibility(View.VISIBLE);
				deleteBtn.setImageResource(R.drawable.delete_mail_d);
				deleteBtn.setOnClickListener(itemsOnClicks);
			}else{
				deleteBtn.setVisibility(View.GONE);
				if(url.contains("optbtn=1")) {
					optBtn.setVisibility(View.VISIBLE);
					optBtn.setBackgroundResource(R.drawable.android_btn_opt);
				}
				if(url.contains("editbtn=1")){
					editBtn.setVisibility(View.VISIBLE);
					editBtn.setImageResource(R.drawable.edit);
					editBtn.setOnClickListener(itemsOnClicks);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void webviewback(){
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else{
			finish();
		}
	}

	@Override
	protected void onResume() {
		if (needFinish){
			finish();
		}else {
			if (needRefresh) {
				if (onpause) {
					if (noTakePic) {
						onpause = false;
						noTakePic = true;
						mWebView.reload();
					}
				}
			} else {
				needRefresh = false;
			}
			mWebView.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		onpause = true;
		super.onPause();
	}

	Receiver receiver;
	@Override
	protected void onDestroy() {
		Log.e("onDestroy", "执行销毁");
		super.onDestroy();
		unregisterReceiver(receiver);
		if(slowlyProgressBar != null){
			slowlyProgressBar.destroy();
			slowlyProgressBar = null;
		}
		linweb.removeView(mWebView);
		mWebView.destroy();
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases 1 and 2 are PHOTO and TAKE_PICTURE; 1012 only shows an upload failure toast.
		switch (requestCode) {
			case NO_REFRESH:
				needRefresh = false;
				break;
			case REC_AUDIO:
				if (resultCode == RESULT_OK) {
					// The "result" extra is a list of [JSON string, duration as Long, size as
					// String]. It is passed to the page's showZp with type 1 by default and an
					// empty image argument.
					ArrayList<Object> objs = (ArrayList<Object>)data.getSerializableExtra("result");
					String resultJson = (String)objs.get(0);
					long fileTime = (Long)objs.get(1);
					String fileSize = (String)objs.get(2);
					int type = data.getIntExtra("type", 1);
					Gson gson = new Gson();
					MediaJsonBean audioJson = gson.fromJson(resultJson, MediaJsonBean.class);
					mWebView.loadUrl("javascript:showZp('"+audioJson.getFileName()+"','"+
							audioJson.getLocalUrl()+"','"+
							audioJson.getUrl()+"','"+
							type+"','','"+
							fileSize+"','"+
							String.valueOf(fileTime)+"')");
				}
				onpause = false;
				break;
			case REC_VIDEO:
				if (resultCode == RESULT_OK) {
					ArrayList<Object> objs = (ArrayList<Object>)data.getSerializableExtra("result");
					String resultJson = (String)objs.get(0);
					long fileTime = (Long)objs.get(1);
					String fileSize = (String)objs.get(2);
					// Video results default to type 0 and also pass the thumbnail path from the
					// JSON.
					int type = data.getIntExtra("type", 0);
					Gson gson = new Gson();
					MediaJsonBean audioJson = gson.fromJson(resultJson, MediaJsonBean.class);
					mWebView.loadUrl("javascript:showZp('"+audioJson.getFileName()+"','"+
							audioJson.getLocalUrl()+"','"+
							audioJson.getUrl()+"','"+
							type+"','"+
							audioJson.getImgPath()+"','"+
							fileSize+"','"+
							String.valueOf(fileTime)+"')");
				}
				onpause = false;
				break;
			case 1012:
				Toast.makeText(this, "抱歉,上传失败", Toast.LENGTH_LONG).show();
				break;
			case SELECT_AUDIO:
				if(resultCode == RESULT_OK){
					chooseResule(data,"audio");
				}
				onpause = false;
				break;
			case SELECT_VIDEO:
				if(resultCode == RESULT_OK){
					chooseResule(data,"video");
				}
				onpause =false;
				break;
			case 1:
				if (mUploadMessage != null) {
					if (resultCode == RESULT_OK) {
						// This is the path photo() gave the camera when needCompress is false.
						String path = Environment.getExternalStorageDirectory()+localTempImgDir+localTempImgFileName;
						if(needCompress){  //取压缩图
							try {
								// When compressing, writeFile saves the camera's "data" thumbnail;
								// an IOException answers the upload with null and leaves the
								// switch.
								path = writeFile(data);
							} catch (IOException e) {
								e.printStackTrace();
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
								break;
							}
						}
						//将图片添加到系统相册
						File f = new File(path);
						// The media scanner broadcast adds the picture to the system gallery.
						Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(f);
						intents.setData(uri);
						sendBroadcast(intents);

						Uri photoUri = CompressImageUtil.getUri(this, path);
						// The page's file input gets a Uri; the callback is then cleared so it is
						// answered only once.
						mUploadMessage.onReceiveValue(photoUri);
					} else {
						Toast.makeText(this, "请重新拍照", Toast.LENGTH_SHORT).show();
						mUploadMessage.onReceiveValue(null);
					}
					mUploadMessage = null;
				}
				break;

			case 2:
				// A gallery pick with a file scheme is used by its path, and any other scheme goes
				// through changeUriToPath; a missing result or a cancel answers null.
				if (mUploadMessage != null) {
					Uri result = data == null || resultCode != RESULT_OK ? null
							: data.getData();
					if (result == null) {
						Toast.makeText(this, "请重新选择照片", Toast.LENGTH_SHORT).show();
						mUploadMessage.onReceiveValue(null);
					}else if(result.getScheme().equals("file")){
						String path = result.getPath();
						Uri uri = CompressImageUtil.getUri(this, path);
						mUploadMessage.onReceiveValue(uri);
					}else{
						String path = CompressImageUtil.changeUriToPath(this,  result);
						Uri uri = CompressImageUtil.getUri(this, path);
						mUploadMessage.onReceiveValue(uri);
					}
					mUploadMessage = null;
				}
				break;
		}
	}

	/**
	 * 用于视频上传和音频上传
	 * @param data
	 * @param type
	 */
	private void chooseResule(Intent data,String type){
		Uri uri = null == data ? null : data.getData();
		if (uri == null) {
			Toast.makeText(this,"未获取到选择信息,请重新选择", Toast.LENGTH_SHORT).show();
		}else{
			String path = null;
			if(uri.getScheme().contains("file")){
				path = uri.getPath();
			}else{
				path = MediaUtils.uriToPath(ISFirstWebviewActivity.this, uri, type);
			}
			int i = -1;
			if(type.contains("audio")){
				i = 1;
			}else if(type.contains("video")){
				i = 0;
			}
			if(path!=null){
				String[] tempStr = path.split("\\.");
				if((i == 1&& tempStr[tempStr.length-1].equals("mp3"))||(i == 0&&tempStr[tempStr.length -1].equals("mp4"))){
					File file = new File(path);
					Message msg = new Message();
					msg.what = 666;
					msg.obj = file;
					msg.arg1=i;
					handler.sendMessage(msg);
				}else{
					Toast.makeText(ISFirstWebviewActivity.this, "只支持mp3/mp4格式文件", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Runs on the thread that built the activity, so upload and payment callbacks can touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 666:
					File f = (File)msg.obj;
					int typeInt=msg.arg1;
					if (f!=null&&f.exists() && f.isFile()) {
						List<String> pathList = new ArrayList<String>();
						pathList.add(f.getAbsolutePath());
						RecordHttpMultipartPostUtil httpPost = null;
						// Uploads go to IS_TINKE_CALLBACK when it is set, otherwise to the HTML5
						// prefix plus the upload path resource; this handler is passed along for
						// the result message.
						if (ISConstant.IS_TINKE_CALLBACK != null && !ISConstant.IS_TINKE_CALLBACK.equals("")){
							httpPost = new RecordHttpMultipartPostUtil(ISFirstWebviewActivity.this,pathList, ISConstant.IS_TINKE_CALLBACK, ISConstant.ISLEARN_UUID, typeInt, handler);
						}else{
							httpPost = new RecordHttpMultipartPostUtil(ISFirstWebviewActivity.this,pathList, ISConstant.HTML5_ISLEARN_PREFIX + getString(R.string.islearn_upload), ISConstant.ISLEARN_UUID, typeInt, handler);
						}
						httpPost.execute();
					}
					break;
				// The message carries the same three-item list as the recorder results; arg1 "0"
				// (video) adds the image path, and any other value sends an empty image argument.
				case ISMsgConstant.UPLOAD_SUCC_MEDIA:
					ArrayList<Object> objs = (ArrayList<Object>)msg.obj;
					String resultJson = (String)objs.get(0);
					long fileTime = (Long)objs.get(1);
					String fileSize = (String)objs.get(2);
					Gson gson = new Gson();
					MediaJsonBean audioJson = gson.fromJson(resultJson, MediaJsonBean.class);
					String type = String.valueOf(msg.arg1);
					if(type.equals("0")){
						mWebView.loadUrl("javascript:showZp('"+audioJson.getFileName()+"','"+
								audioJson.getLocalUrl()+"','"+
								audioJson.getUrl()+"','"+
								type+"','"+
								audioJson.getImgPath()+"','"+
								fileSize+"','"+
								String.valueOf(fileTime)+"')");
					}else{
						mWebView.loadUrl("javascript:showZp('"+audioJson.getFileName()+"','"+
								audioJson.getLocalUrl()+"','"+
								audioJson.getUrl()+"','"+
								type+"','','"+
								fileSize+"','"+
								String.valueOf(fileTime)+"')");
					}

					break;
				// Message 1001 comes from Receiver. Status "9000" shows a success toast and
				// reports the payment to the server, "8000" shows a different toast, and anything
				// else shows the failure toast.
				case 1001:
					Map<String, String> resultMap = (Map<String, String>) msg.obj;
					PayResultUtil payResult = new PayResultUtil((String) resultMap.get("aliresult"));
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(ISFirstWebviewActivity.this, R.string.toast_yes_zhifu, Toast.LENGTH_SHORT).show();
						doActionAfterPay(resultMap);
					} else {
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(ISFirstWebviewActivity.this, R.string.toast_zhifu_yes, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ISFirstWebviewActivity.this, R.string.toast_zhifu_not, Toast.LENGTH_SHORT).show();
						}
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Requires mounted external storage and creates the camera folder. Without EXTRA_OUTPUT the
	 * camera returns only a small bitmap in the "data" extra, which writeFile stores; when
	 * needCompress is false a new timestamped name is given as the output file instead.
	 */
	public void photo() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/"+localTempImgDir);
				if (!dir.exists())
					dir.mkdirs(); // create folder if not exists
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				if(!needCompress){ //不需要压缩就修改保存路径
					localTempImgFileName = System.currentTimeMillis() + ".jpg";
					File f = new File(dir, localTempImgFileName);
                    Uri u = Uri.fromFile(f);
		            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				}

				startActivityForResult(intent, PHOTO);
			} catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.toast_not_mulv, Toast.LENGTH_LONG).show();
            }
		} else {
			Toast.makeText(this, R.string.toast_not_neicun, Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history while there is one, and otherwise falls through to the
		// default, which closes the activity.
		boolean bool = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			webviewback();
			bool = true;
		} else
			bool = super.onKeyDown(keyCode, event);
		return bool;
	}

	/**
	 *
	 * 正则表达式：验证手机号
	 *
	 * @param input
	 *            待验证的字符串
	 * @return 如果是符合格式的字符串,返回 <b>true</b> ,否则为 <b>false</b>
	 */
	@SuppressWarnings("unused")
	private boolean isPhoneNumber(String input) {
		// Matches eleven digits that start with 1 and have 3–8 as the second digit, e.g.
		// "13812345678"; the anchors make find() test the whole input.
		String regExp = "^[1]([3-8]{1}[0-9]{1})[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(input);
		return m.find();
	}

	/**
	 * Shared by the photo menu buttons and the header delete and edit buttons, told apart by view
	 * id.
	 */
	private View.OnClickListener itemsOnClicks = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_pick_photo:
					// is_popu_show is set true before dismissing the menu when a photo option is
					// chosen, and only btn_cancel dismisses without setting it.
					PopupWindowUtil.is_popu_show = true;
					menuWindow.dismiss();
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, TAKE_PICTURE);
					break;
				case R.id.btn_take_photo:
					PopupWindowUtil.is_popu_show = true;
					menuWindow.dismiss();

					// Homework upload pages use AllCameraActivity instead of the system camera.
					if (nowURL != null && nowURL.contains("uploadhomework.view")){//如果是作业提交，则用新的拍照
						AllCameraActivity.startActivity(ISFirstWebviewActivity.this);
					}else{
						photo();
					}
					break;
				case R.id.btn_cancel:
					menuWindow.dismiss();
					break;
				// 邮件删除
				case R.id.deleteBtn:
					mWebView.loadUrl("javascript:showDel()");
					break;
				case R.id.editBtn:
					// The edit URL is the base URL plus "&edit=yes", which makes onPageFinished
					// hide the edit button. param_bl keeps Show_hide from re-showing header
					// buttons on this load.
					edit_url = webviewUrl + "&edit=yes";
					mWebView.loadUrl(edit_url);
					optBtn.setVisibility(View.INVISIBLE);
					param_bl = true;
					break;
				default:
					break;
			}
		}
	};

	public void setOrientation(String orientation){
		// "0" requests landscape only if it isn't already set; any other value forces portrait.
		if(orientation.equals("0")){
			if(getRequestedOrientation() != 0){
				setRequestedOrientation(0);
			}
		}else{
			setRequestedOrientation(1);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	private String writeFile(Intent data) throws IOException {
		String path = null;
		File dir = new File(
				Environment.getExternalStorageDirectory()+"/"+localTempImgDir);
		if (!dir.exists())
			dir.mkdirs();
		Bitmap bmp = (Bitmap) data.getExtras().get("data");
		File file = new File(dir, localThumbnailFileName);
		if (file.exists())
			file.delete();
		FileOutputStream fileOut = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
		} finally {
			fileOut.close();
		}

		if (file != null)
			path = file.getAbsolutePath();
		return path;
	}

	/**
	 * 支付宝支付成功后需要调用的方法
	 *
	 * @param resultMap
	 */
	private void doActionAfterPay(Map<String, String> resultMap) {
		final String payid = (String) resultMap.get("payid");
		HttpUtils httpUtils = new HttpUtils();
		String url = ISConstant.HTML5_ISLEARN_PREFIX + getString(R.string.islearn_zhifupay);
		RequestParams param = new RequestParams();
		param.addBodyParameter("la_uuid", payid);
		param.addBodyParameter("u_uuid", (String) resultMap.get("payuserid"));
		param.addBodyParameter("lo_price", (String) resultMap.get("price"));
		param.addBodyParameter("lo_num", (String) resultMap.get("tradeno"));
		param.addBodyParameter("lo_type", (String) resultMap.get("paytype"));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ISFirstWebviewActivity.this, R.string.islearn_toast_subscribe_fail, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							boolean successFlag = json.getBoolean("flag");
							if (successFlag) {
								Toast.makeText(ISFirstWebviewActivity.this, R.string.islearn_toast_subscribe_success, Toast.LENGTH_LONG)
										.show();
								mWebView.loadUrl("javascript:;returnShow('" + payid + "')");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ISFirstWebviewActivity.this, R.string.islearn_toast_subscribe_fail,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Launches by full URL. The param is normalised to start with "&", e.g. "id=3" becomes
	 * "&id=3", and null values are stored as "".
	 */
	public static void startActivityWithUrl(Context context,String url,String param){
		Intent intent = new Intent(context,ISFirstWebviewActivity.class);
		if(url != null){
			intent.putExtra("url", url);
		}else{
			intent.putExtra("url", "");
		}
		if(param != null){
			if (param.startsWith("&")){	
				intent.putExtra("param", param);
			}else {
				intent.putExtra("param", "&" + param);
			}
		}else{
			intent.putExtra("param", "");
		}
		context.startActivity(intent);
	}

	/**
	 * Launches by partial URL, which initData resolves against schoolIP; the param is normalised
	 * the same way.
	 */
	public static void startActvityWithParurl(Context context,String parturl,String param){
		Intent intent = new Intent(context,ISFirstWebviewActivity.class);
		if(parturl != null){
			intent.putExtra("parturl", parturl);
		}else{
			intent.putExtra("parturl", "");
		}
		if(param != null){
			if (param.startsWith("&")){
				intent.putExtra("param", param);
			}else{
				intent.putExtra("param", "&" + param);
			}
		}else{
			intent.putExtra("param", "");
		}
		context.startActivity(intent);
	}

	/**
	 * Launches by view name. The orientation extra is passed through, and "" falls back to
	 * portrait in initViews.
	 */
	public static void startActvityWithViewName(Context context,String viewname,String param,String orientation){
		Intent intent = new Intent(context,ISFirstWebviewActivity.class);
		if(viewname != null){
			intent.putExtra("viewname", viewname);
		}else{
			intent.putExtra("viewname", "");
		}
		if(param != null){
			if (param.startsWith("&")){
				intent.putExtra("param", param);
			}else{
				intent.putExtra("param", "&" + param);
			}
		}else{
			intent.putExtra("param", "");
		}
		if(orientation != null){
			intent.putExtra("orientation", orientation);
		}else{
			intent.putExtra("orientation", "");
		}
		context.startActivity(intent);
	}

	/**
	 * Copies the payment extras into a map and passes it to the handler as message 1001, so the
	 * result is handled on the handler's thread.
	 */
	public class Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("aliresult", intent.getStringExtra("aliresult"));
			resultMap.put("payname", intent.getStringExtra("payname"));
			resultMap.put("payid", intent.getStringExtra("payid"));
			resultMap.put("payuserid", intent.getStringExtra("payuserid"));
			resultMap.put("price", intent.getStringExtra("price"));
			resultMap.put("paytype", intent.getStringExtra("paytype"));
			resultMap.put("tradeno", intent.getStringExtra("tradeno"));
			Message msg = new Message();
			msg.what = 1001;
			msg.obj = resultMap;
			handler.sendMessage(msg);
		}
	}

}
