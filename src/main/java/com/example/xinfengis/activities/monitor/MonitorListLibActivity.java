/*
 * Shows the video-monitor list screen: it reads the login info, picks which SOAP method to call
 * from the user type and school ID, and hands the reply to an embedded PreviewFragment that does
 * the listing and playback. The activity hosts that fragment through
 * OnFragmentInteractionListener, answering its requests for play permission, VIP alerts, title and
 * button text, and full-screen intents. VIP status and a daily try limit are fetched on each
 * resume and kept in the "config" SharedPreferences under the playtime, trytime and playTimesNow
 * keys, tied to the current day in GMT+08. onCreate must build the fragment before findView
 * commits it and before methon's callbacks fill it.
 */
package com.example.xinfengis.activities.monitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.pay.PriceActivity;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.monitor.MemInfo;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.webservice.MonitorInfoParser;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.monitor.ui.PreviewFragment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.serialization.SoapObject;

/**
 * Describe:监控界面跟view更新
 */

@SuppressLint("SimpleDateFormat")
public class MonitorListLibActivity extends BaseActivitySimple implements
		GestureDetector.OnGestureListener, PreviewFragment.OnFragmentInteractionListener {

	private TextView title;
	private Button button;
	
	private static final String TAG = "MonitorActivity";
	
	private ImageButton backTitleButton_dir;

	private static final String isVipParent = "getParentMonitorRightNew";

	private ISApplication app;
	private String userType;
	private String navicolor;
	private String schoolID;
	private String userID;
	/**
	 * Plays a non-VIP user gets per day; stays 1 until the server supplies a numeric times value
	 * in get_isvipv.
	 */
	private int trytime = 1;
	/**
	 * Plays used today, mirrored in the playTimesNow preference and reloaded in onCreate and
	 * onResume.
	 */
	private int playTimesNow = 0;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	protected static final float FLING_MIN_DISTANCE = 50;

	protected static final float FLING_MIN_VELOCITY = 0;

	private String selectSchoolID;

	/**
	 * Starts false and is copied into the fragment's construction bundle; set true in onResume for
	 * short user IDs or in get_isvipv when the server reports right 0.
	 */
	private Boolean isVip = false;

	private LinearLayout linearLayout;

	public static boolean soundswith = false;

	private PreviewFragment fragment;
	/**
	 * Screen width in pixels, read once in onCreate and handed out through getWidth.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.monitor_lib_layout);

		NaviBarUtil.initSystemBar(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		
		app = (ISApplication) getApplication();

		preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		editor = preferences.edit();

		LoginResultInfoBean loginInfo = app.getLoginInfo();
		userType = loginInfo.getUserType();
		schoolID = loginInfo.getSchoolID();
		userID = loginInfo.getUserID();
		userRight = loginInfo.getUserRight();
		navicolor = loginInfo.getNavicolor();

		Intent intent = getIntent();
		// Both extras must be present and non-empty to be used; otherwise the list falls back to
		// every monitor type ("all") of the user's own school. These two values only reach the
		// server in methon's branch for school IDs containing edu.
		if(intent != null && intent.getStringExtra("monitortype") != null && !intent.getStringExtra("monitortype").equals("") && intent.getStringExtra("schoolid")!=null && !intent.getStringExtra("schoolid").equals("")){
			selectMonitorType = intent.getStringExtra("monitortype");
			selectSchoolID = intent.getStringExtra("schoolid");
		}else{
			selectMonitorType = "all";
			selectSchoolID = schoolID;
		}
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("isVip", isVip);
		bundle.putString("userType", userType);
		// Built here so findView can attach it and methon's callbacks can fill it; it captures
		// isVip as false at this point, so later VIP changes go through changeVip.
		fragment = new PreviewFragment(bundle);
		

		findView();
		
		playTimesNow = preferences.getInt("playTimesNow", 0);
		// 获取监控列表
		methon();

	}

	/**
	 * Binds the title bar, applies the nav colour, commits the fragment into R.id.frame and wires
	 * the back and quality buttons; fragment must already be non-null.
	 */
	private void findView() {

		linearLayout = (LinearLayout) findViewById(R.id.lin_pop);
		
		title = (TextView) findViewById(R.id.title);
		button = (Button) findViewById(R.id.optionBtn);
		title.setText("请选择一个监控");
		button.setText("标清");
		backTitleButton_dir = (ImageButton) findViewById(R.id.titleBack);
		backTitleButton_dir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fragment != null){
					// The back arrow does not finish the activity itself; closing is left to the
					// fragment.
					fragment.finishFragment();
				}
			}
		});
		// Server colours come 0x-prefixed, which Color.parseColor does not accept, so 0xFF3366
		// becomes #FF3366; a null or other value uses the zhuangtailan colour instead.
		if(navicolor!=null && navicolor.contains("0x")){
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		}else{
			linearLayout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
		}
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.frame, fragment);

		fragmentTransaction.commit();
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 改变清晰度
				fragment.changeRefresh(button.getText().toString());
			}
		});
	}

	/**
	 * Chooses one of three list requests: 家长 users call functionMonitorParent with schoolID and
	 * userID; other users call functionMonitor1 with schoolID, userID and userRight when schoolID
	 * lacks edu, or functionMonitor2 with the selected school and type plus userID and userRight
	 * when it contains edu. Each callback shows toast_not_mon and stops on a null or empty result,
	 * otherwise passes the SoapObject to fragment.getMonitorList.
	 */
	private void methon() {

		// 判断是不是家长端，若是则调用service
		if (userType.equals("家长")) {
			// LinkedHashMap keeps the in0, in1 ... keys in insertion order.
			HashMap<String, String> loginInfoMap = new LinkedHashMap<>();
			loginInfoMap.put("in0", schoolID);
			loginInfoMap.put("in1", userID);

			WebServiceUtil.callWebService(
					ISConstant.WEB_SERVER_URL,
					functionMonitorParent, loginInfoMap,
					new WebServiceUtil.WebServiceCallBack() {
						@SuppressLint("ShowToast")
						@Override
						public void callBack(SoapObject result) {
							if (result == null
									|| result.toString().equals("")) {
								Toast.makeText(MonitorListLibActivity.this, R.string.toast_not_mon,
                                        Toast.LENGTH_LONG).show();
								return;
							}

							// 获得监控列表
							fragment.getMonitorList(result);
							

						}
					});
		} else {
			// For example schoolID edu123 contains edu, so it takes the else branch and sends the
			// intent-selected school and type.
			if(schoolID.indexOf("edu")<0){
				HashMap<String, String> loginInfoMap = new LinkedHashMap<>();
				loginInfoMap.put("in0", schoolID);
				loginInfoMap.put("in1", userID);
				loginInfoMap.put("in2", userRight);
				WebServiceUtil.callWebService(
						ISConstant.WEB_SERVER_URL, functionMonitor1,
						loginInfoMap, new WebServiceUtil.WebServiceCallBack() {
							@SuppressLint("ShowToast")
							@Override
							public void callBack(SoapObject result) {
								if (result == null
										|| result.toString().equals("")) {
									Toast.makeText(MonitorListLibActivity.this,
											R.string.toast_not_mon,
											Toast.LENGTH_LONG).show();
									return;
								}
								// 获得监控列表
								fragment.getMonitorList(result);

								Log.e("UserType",
										"MonitorList***usertpye不为家长***********"
												+ userType + schoolID + userID);
							}
						});
			}else{
				HashMap<String, String> loginInfoMap = new LinkedHashMap<>();
				loginInfoMap.put("in0", selectSchoolID);
				loginInfoMap.put("in1", selectMonitorType);
				loginInfoMap.put("in2", userID);
				loginInfoMap.put("in3", userRight);
				WebServiceUtil.callWebService(
						ISConstant.WEB_SERVER_URL, functionMonitor2,
						loginInfoMap, new WebServiceUtil.WebServiceCallBack() {
							@SuppressLint("ShowToast")
							@Override
							public void callBack(SoapObject result) {
								if (result == null
										|| result.toString().equals("")) {
									Toast.makeText(MonitorListLibActivity.this,
											R.string.toast_not_mon,
											 Toast.LENGTH_LONG).show();
									return;
								}
								// 获得监控列表
								fragment.getMonitorList(result);

								Log.e("UserType",
										"MonitorList***usertpye不为家长***********"
												+ userType + schoolID + userID);
							}
						});
			}
	
		}

	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		playTimesNow = preferences.getInt("playTimesNow", 0);
		// userID 不超过4位时直接视为VIP
		if (userID.length() > 4) {
				get_isvipv();
		} else {
			isVip = true;
		}
		
		// Sends the current value at once; for long user IDs the get_isvipv callback sends the
		// server's answer later, so until then the fragment sees the previous isVip.
		fragment.changeVip(isVip);
		super.onResume();

	}

	/**
	 * Holds the last parsed rights reply; only element 0 is read, and it becomes null when
	 * readmemInfo fails.
	 */
	private List<MemInfo> meminfos = new ArrayList<MemInfo>();
	private String userRight;
	private String functionMonitor1 = "getVideoDevice1";
	private String functionMonitor2 = "getVideoDevice2";
	private String functionMonitorParent = "getFMVideoDevice";
	private String selectMonitorType;

	/**
	 * Encodes the out property as UTF-8 bytes and parses it with readmemInfo, replacing meminfos;
	 * a null parse result is stored as is.
	 */
	private void parseMemInfo(SoapObject result) {

		String soapResult = "";
		soapResult = result.getProperty("out").toString();
		try {
			InputStream soapStreamResult = new ByteArrayInputStream(
					soapResult.getBytes("UTF-8"));
			meminfos = readmemInfo(soapStreamResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks isVipParent for this user's rights. When the reply's out has no 错误, right 0 marks the
	 * user VIP, while any other right takes a numeric times value as the daily try limit; a
	 * non-numeric value keeps the old trytime. The day check below runs whether or not the reply
	 * was usable.
	 */
	public void get_isvipv() {
		HashMap<String, String> locationMap = new LinkedHashMap<>();
		locationMap.put("in0", schoolID);
		locationMap.put("in1", userID);
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL,
				isVipParent, locationMap,
				new WebServiceUtil.WebServiceCallBack() {
					@SuppressLint("ShowToast")
					@Override
					public void callBack(SoapObject result) {
						if (result != null && !result.toString().equals("") && !result.getProperty("out").toString().contains("错误")) {
							parseMemInfo(result);
							if (meminfos != null && !meminfos.isEmpty() && meminfos.get(0)!= null&&meminfos.get(0).getRight() != null) {
								if (meminfos.get(0).getRight().equals("0")) {
									isVip = true;
								} else {
									String tempTryTime = meminfos.get(0)
											.getTimes();
									if (ISStringUtil.isNumeric(tempTryTime)) {
										trytime = Integer
												.parseInt(tempTryTime);
									}
								}
							}
						}
						// On the first call of a new GMT+08 day, or with no stored day, stores
						// today, the current trytime and a zero play count; a repeat call on the
						// same day keeps the count.
						String lastPlayTime = preferences.getString("playtime",
								"");
						SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
						dff.setTimeZone(TimeZone.getTimeZone("GMT+08"));
						String todayTime = dff.format(new Date());
						if (lastPlayTime == null
								|| !lastPlayTime.equals(todayTime)) {
							editor.putString("playtime", todayTime);
							editor.putInt("trytime", trytime);
							editor.putInt("playTimesNow", 0);
							playTimesNow = 0;
							editor.commit();
						}
						// Runs even when the request failed, resending the unchanged flag.
						fragment.changeVip(isVip);
					}
				});
	}

	/**
	 * Returns true when today's plays are used up: not VIP, userID longer than 7 characters,
	 * stored day equal to today and trytime <= playTimesNow. With trytime 1 and one play counted
	 * today it returns true; with zero plays it returns false and rewrites today's date.
	 */
	private Boolean limitPlayTimes(){
		String lastPlayTime = preferences.getString("playtime",	"");
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
		dff.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String todayTime = dff.format(new Date());
		if (userID == null || userID.length() <= 7 || isVip) {
			return false;
		} else {
			if (lastPlayTime != null && lastPlayTime.equals(todayTime) && trytime <= playTimesNow){
				return true;
			}else{
				editor.putString("playtime", todayTime);
				editor.commit();
				return false;
			}
		}
	}
	
	/**
	 * Increments and persists at once, so the count survives the activity being recreated; the
	 * daily reset in get_isvipv sets it back to 0.
	 */
	private void addPlayTime(){
		playTimesNow++;
		editor.putInt("playTimesNow", playTimesNow);
		editor.commit();
	}
	
	/**
	 * The positive button opens PriceActivity; the negative one only closes the dialog.
	 */
	private  void showBecomeVIPAlert(String message) {
		AlertDialog.Builder VIPalert = new AlertDialog.Builder(this);
		VIPalert.setTitle(getString(R.string.alert));
		VIPalert.setMessage(message);
		VIPalert.setPositiveButton(R.string.tv_yes_vip,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PriceActivity.StartActivity(MonitorListLibActivity.this);
					}
				});
		VIPalert.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		VIPalert.show();
	}
	
	// 解析返回的xml
	public static List<MemInfo> readmemInfo(InputStream inStream) {

		// Stays null and is returned as null if any step below throws, so callers must check for
		// null.
		List<MemInfo> memInfo = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 禁止解析外部实体
			try {
				// External general and parameter entities are switched off for this parser; a
				// parser that rejects either feature throws, which is ignored, and parsing goes on
				// with its defaults.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// 解析器不支持这些特性
			}
			SAXParser saxParser = spf.newSAXParser();
			MonitorInfoParser handler = new MonitorInfoParser();
			saxParser.parse(inStream, handler);
			inStream.close();
			memInfo = handler.getMemInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memInfo;
	}

	
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is left to the fragment, and its return value decides whether
		// the event counts as handled.
		return fragment.onKeyDown(keyCode, event);
	}

	// 按下回调
	@Override
	public boolean onDown(MotionEvent e) {
		Log.d(TAG, "按下回调");
		return false;
	}

	// 按住不松回调
	@Override
	public void onShowPress(MotionEvent e) {
		Log.d(TAG, "按住不松回调");
	}

	// 触发抬起回调
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(TAG, "触发抬起回调");
		Log.e("嘎嘎", "停止吗************" + e.getAction());
		return false;
	}
	
	// 滑动回调
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Scroll and fling are never consumed; returning false lets the events continue.
		return false;
	}

	// 触发长按回调
	@Override
	public void onLongPress(MotionEvent e) {
		Log.d(TAG, "触发长按回调");
	}

	// 快速滑动回调
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void showVIPAlert(String message) {
		showBecomeVIPAlert(message);
	}

	@Override
	public boolean canPlay() {
		// Returns limitPlayTimes directly: true once a non-VIP user whose userID is over 7
		// characters has reached trytime plays today.
		return limitPlayTimes();
	}

	@Override
	public void addPlayCount() {
		addPlayTime();
	}

	/**
	 * Sends functionMonitorParent with schoolID and userID. A null result, an out value of
	 * anyType{} or <VideoMonitors/>, or a reply containing error makes the fragment run
	 * changeVideo_bl(true) and closes the activity.
	 */
	@Override
	public void callWebService(String methodName) {
		HashMap<String, String> loginInfoMap = new LinkedHashMap<>();
		loginInfoMap.put("in0", schoolID);
		loginInfoMap.put("in1", userID);
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL,
				functionMonitorParent, loginInfoMap,
				new WebServiceUtil.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						// Null is tested first so the getProperty calls are only reached with a
						// result.
						if (result == null
								|| result.getProperty("out").toString()
										.equals("anyType{}")
								|| result.getProperty("out").toString()
										.equals("<VideoMonitors/>")
								|| result.toString().contains("error")) {
							fragment.changeVideo_bl(true);
							finish();
						}
						Log.e("UserType",
								"MonitorList***usertpye为家长***********"
										+ userType);
					}
				});
	}

	@Override
	public Intent getFullIntent(String monitorUrl, Bundle bundle) {
		return MonitorPreviewLibActivity.getIntent(this, bundle);
	}

	@Override
	@SuppressLint("ShowToast")
	public void ShowToast(String msg) {
		Toast.makeText(this, msg, 500).show();
	}

	private static final int SET_TITLE = 2111;
	private static final int SET_BUTTON = 2222;

	/**
	 * Created while the activity is constructed, so it delivers on the main thread's looper;
	 * SET_TITLE and SET_BUTTON carry the new text in msg.obj, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SET_TITLE:
				String titleStr = (String) msg.obj;
				title.setText(titleStr);
				break;
			case SET_BUTTON:
				String btnStr = (String) msg.obj;
				button.setText(btnStr);
				break;
			
			}
			super.handleMessage(msg);
		}
	};

	int line_times = 0;

	@Override
	public void changeTitle(String titleStr) {
		// Posting through handler lets calls from a worker thread still set the title on the main
		// thread.
		Message msg = new Message();
		msg.what = SET_TITLE;
		msg.obj = titleStr;
		
		handler.sendMessage(msg);
	}

	@Override
	public void changeBtnText(final String btnStr) {
		// Same main-thread handoff as changeTitle, here via runOnUiThread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				button.setText(btnStr);
			}
		});
	}

	/**
	 * 启动Activity
	 */
	public static void startActivity(Context context) {
		// Starts without extras, so onCreate falls back to type all and the user's own school.
		Intent intent = new Intent(context, MonitorListLibActivity.class);
		context.startActivity(intent);
	}

	@Override
	public String getBtnText() {
		// Returns an empty string while the fragment is hidden, otherwise the shown quality label.
		return !fragment.isHidden() ? button.getText().toString() : "";
	}

	@Override
	public int getWidth() {
		return width;
	}

}
