/*
 * Plays live camera video inside a fragment: the user picks cameras from two lists and watches
 * them through one of three paths, the HCNetSDK/PlayM4 player, the INetSDK/IPlaySDK player for
 * URLs starting with showdahua.view, or a web view that loads a stream URL. A web-service result
 * goes through getMonitorList(SoapObject), parseSoapObject and readXML to fill the left list;
 * choosing a directory fills the right list, and choosing a camera leads through getmonitorpreview
 * or the right-list click into StartPreview or startDahuaPreview. Those parse the camera URL into
 * shared monitor fields, start playback on background threads and report back through the handler,
 * which shows or dismisses the progress dialog and ends zoom pulses. Timers either stop playback
 * after a fixed time for non-VIP users or refresh play rights periodically, and the host activity
 * must implement OnFragmentInteractionListener.
 */
package com.monitor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.company.NetSDK.CB_fRealDataCallBackEx;
import com.company.NetSDK.CFG_DSPENCODECAP_INFO;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_DSP_ENCODECAP_EX;
import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.example.monitorlib.R;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.RealPlayCallBack;
import com.monitor.entity.MonitorInfo;
import com.monitor.utils.DahuaMonitorLogin;
import com.monitor.utils.LeftAdapter;
import com.monitor.utils.MessageNumber;
import com.monitor.utils.MonitorListParse;
import com.monitor.utils.RightAdapter;
import com.monitor.utils.StatedFragment;
import com.monitor.utils.WebViewJavaScriptFunction;
import com.monitor.utils.X5WebView;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.MediaPlayer.PlayM4.Player;
import org.ksoap2.serialization.SoapObject;

/*摄像头预览*/
public class PreviewFragment extends StatedFragment implements View.OnClickListener,
		SurfaceHolder.Callback {

	private static final String TAG = "PreviewFragment";
	
	private SurfaceView surfaceView;
	private ListView listView_left;
	private ListView listView_right;
	private LeftAdapter adapter_left;
	private RightAdapter adapter_right;
	private Button jisu;
	private Button qinxi;
	private Button fangda;
	private Button suoxiao;
	private Button quanpin;
	private View view;
	private X5WebView x5Web;
	private int size;
	/**
	 * Index of the chosen left-list camera within list_url and streamList, computed in
	 * getmonitorpreview as positions_list minus mulu_str; e.g. two directory rows and a click on
	 * row 3 give 1, which matches only when directory rows come before camera rows.
	 */
	private int preview;
	/**
	 * Camera URL of the stream last started; its showdahua.view prefix decides whether
	 * stopPreview, the zoom buttons and changeRefresh go to INetSDK or HCNetSDK.
	 */
	private String previewUrl;
	/**
	 * Copy of a URL list taken when a camera is chosen; StartPreview, initData, onResume and
	 * surfaceCreated all read the entry at index size from it.
	 */
	private ArrayList<String> monitorUrlList_pre;
	private ArrayList<String> monitorList_pre;
	private String monitorPort;
	private String monitorIP;
	private String monitorUser;
	private String monitorPwd;
	private String monitorChannel;
	/**
	 * Selected stream, 0 or 1, kept in step with the stream button text: HCNetSDK shifts it into
	 * the top bit of lLinkMode and INetSDK receives it plus 2.
	 */
	private int which;
	/**
	 * Read from the fragment arguments and compared with equals in StartPreview, settingPlaySound,
	 * limitPlay and the handler, so it must be non-null before any playback starts.
	 */
	private String userType;
	private ProgressDialog progressDialog;
	private boolean isPlay = false;
	private String functionMonitorParent="getFMVideoDevice";
	/**
	 * Count of directory rows (dir ID "00") found by parseSoapObject; it is subtracted from
	 * left-list positions to index the camera lists.
	 */
	private int mulu_str = 0;
	private String streamUrl;
	protected static final float FLING_MIN_DISTANCE = 50;
	protected static final float FLING_MIN_VELOCITY = 0;
	/**
	 * Both request constants hold the same value as the literal 7890 passed to
	 * startActivityForResult and checked in onActivityResult.
	 */
	private static final int REQUEST_DAHUA=7890;
	private static final int REQUEST_HAIKANG=7890;
	private int m_iLogID = -1;// return by NET_DVR_Login_v30
	private int m_iPlayID = -1; // return by NET_DVR_RealPlay_v30
	private int m_iPlaybackID = -1;
	/**
	 * Set to 1 while a zoom-in pulse is pending and back to 0 when the handler sends the stop; a
	 * press while it is 1 is ignored.
	 */
	private int start_in;//摄像头放大返回值
	private int start_out=0;//摄像头缩小返回值
	/**
	 * Delay in milliseconds before the queued stop message ends a zoom pulse; each press adds 400,
	 * so successive pulses last 50, 450 and 850 ms, and choosing a camera resets both delays to
	 * 50.
	 */
	private int sleep_in = 50;
	private int sleep_out = 50;
	private OnFragmentInteractionListener mListener;
	private Boolean isVip = false;
	/**
	 * When true, the preview methods open the full-screen activity with startActivityForResult
	 * instead of playing inline; the full-screen button and a surface tap set it.
	 */
	private boolean isJump;
	/**
	 * When true, previewWithStreamUrl and showDirAlertWithStreamUrl show the line-choice dialog
	 * instead of playing at once; changeRefresh sets it.
	 */
	private boolean showAlert=false;
	/**
	 * Names of the cameras under the selected directory, which back the right list; it is replaced
	 * together with the URL, stream and bitstream lists declared below whenever a directory is
	 * chosen.
	 */
	private ArrayList<String> monitorNameLists = new ArrayList<String>();
	/**
	 * Row last chosen: a left-list row for a camera outside any directory, a right-list row
	 * otherwise.
	 */
	private int positions_list;
	private boolean isFirst = true;
	/**
	 * Time of the last accepted stream-button click or back-key dismissal; right-list and
	 * stream-button clicks within 1000 ms of it are refused, and because it starts at construction
	 * time, clicks in the first second are refused too.
	 */
	private long clickTime=System.currentTimeMillis();
	/**
	 * Number of ';'-separated web stream lines of the current camera; dialog items below it are
	 * web lines, and the next three are stream 0, stream 1 and cancel.
	 */
	private int streamLength;
	private String[] ysy_urls_left;
	private String[] ysy_urls_right;
	/**
	 * Stream URLs, camera URLs and bitstreams of the right list, kept parallel to monitorNameLists
	 * so one position indexes all four.
	 */
	private ArrayList<String> streamUrls = new ArrayList<String>();
	private ArrayList<String> monitorUrlLists = new ArrayList<String>();
	private ArrayList<String> monitorBitStreamList = new ArrayList<String>();
	private String streamUrl_pre;
	/**
	 * Set when onPause stopped playback, so onResume knows to restart it.
	 */
	private boolean is_pause;
	/**
	 * Every entry parsed from the last web-service XML, directories included; the click handlers
	 * filter it by dir ID, show flag and URL.
	 */
	private ArrayList<MonitorInfo> monitorList = new ArrayList<MonitorInfo>();
	/**
	 * Labels of the left list, as returned by parseSoapObject.
	 */
	private ArrayList<String> monitorNameList = new ArrayList<String>();
	private Activity mActivity;

	/**
	 * Scratch lists rebuilt on each left-list click with the cameras to play: names here, URLs,
	 * stream URLs and bitstreams below; list_name instead holds the IDs of left-list rows.
	 */
	private ArrayList<String> list_names = null;
	private ArrayList<String> list_url = null;
	private ArrayList<String> list_name = null;
	private ArrayList<String> streamList = null;// 通过webservice获取到的线路串
	private ArrayList<String> bitStrramList = null;// 通过webservice获取到的线路码流串
	/**
	 * For each left-list row, "0" for a directory and "1" for a camera; indexed by row position
	 * like the left-list labels.
	 */
	private ArrayList<String> dianji = null;
	
	/**
	 * Playing time for non-VIP users who are not teachers, 60000 ms, after which the limit task
	 * stops playback and finishes the activity.
	 */
	private final long TIME_NO_VIP=60000;
	private final long INTERVAL_GET_MONITOR_INFO=10*60*1000;//10分钟获取一次监控信息的时间间隔

	int line_times = 0;
	/**
	 * Touch-down points for PTZ_Listener (startX, startY) and Dahua_PTZ_Listener (startXd,
	 * startYd), used to measure how far a drag has gone.
	 */
	int startX;
	int startY;
	int startXd;
	int startYd;
	/**
	 * Last pan or tilt command sent by PTZ_Listener, sent again with the stop flag on ACTION_UP;
	 * direction plays the same role for Dahua_PTZ_Listener.
	 */
	int staute;
	int direction;
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		// Only the PlayM4 port is restored; every other playback field starts from its default.
		m_iPort = savedInstanceState.getInt("m_iPort");
		super.onRestoreState(savedInstanceState);
	}

	@Override
	protected void onSaveState(Bundle outState) {
		outState.putInt("m_iPort", m_iPort);
		super.onSaveState(outState);
	}

	public PreviewFragment() {
		super();
	}

	public PreviewFragment(Bundle arguments) {
		super(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the full-screen activity is handled: it reports the stream and
		// position the user ended on, and playback of that camera restarts inline.
		if (requestCode == 7890 && resultCode == Activity.RESULT_OK) {
			which = data.getIntExtra("which", which);
			size = data.getIntExtra("positions", size);
			previewUrl = data.getStringExtra("url");
			// An empty right list means the camera came from the left list, so the position goes
			// to preview; otherwise it is a right-list row and is highlighted.
			if (monitorUrlLists == null || monitorUrlLists.size() == 0) {
				preview = size;
			}else {
				positions_list = size;
				if (adapter_right!=null) {
					adapter_right.changeSelected(size);
				}
			}
			// Setting result makes the INetSDK playback thread call startDahuaPreview once more
			// after its first successful start; see initMonitorData.
			if (previewUrl.startsWith("showdahua.view")) {
				result=true;
				startDahuaPreview(which, size);
			}else {
				StartPreview(which, size);
			}
			is_pause = false;
			if(mListener!=null&&monitorNameLists.size()>size)
			  mListener.changeTitle(monitorNameLists.get(size));
		}

		// This relabelling runs for every request and result code, using whatever which currently
		// holds.
		if (this.which == 0) {
			mListener.changeBtnText(getString(R.string.monitor_ming_refresh_qingxi));
		} else if (this.which == 1) {
			mListener.changeBtnText(getString(R.string.monitor_ming_refresh_new));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Restarts only what onPause stopped, and only while the login it used is still open: a
		// nonzero INetSDK login handle for showdahua.view URLs, a non-negative HCNetSDK login ID
		// otherwise.
		if (is_pause && surfaceView.getVisibility() == View.VISIBLE) {
			if (monitorUrlList_pre!=null
					&&monitorUrlList_pre.size()>size
					&&monitorUrlList_pre.get(size).startsWith("showdahua.view")
					&&DahuaMonitorLogin.m_loginHandle!=0) {
				startDahuaPreview(which, size);				
			} else if (monitorUrlList_pre!=null
					&&monitorUrlList_pre.size()>size
					&&!monitorUrlList_pre.get(size).startsWith("showdahua.view")
					&&m_iLogID>-1) {
				StartPreview(which, size);
			}
			is_pause = false;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// When video_bl is set, playback has already been ended for leaving the screen, so nothing
		// is stopped here or marked for resume.
		if (!video_bl) {
			stopPreview();
			is_pause = true;
		}
		if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
			x5Web.reload();
		}
		Log.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		// Stopping also happens when the full-screen activity covers this one, so after returning,
		// selections play inline until full screen is asked for again.
		isJump = false;
		super.onStop();
	}

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mActivity caches the activity so getMyActivity still has one after detachment.
		mActivity=getActivity();
		initSoundBar();
		// The inflated view is kept in a field and reused, so the layout is inflated once per
		// fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.monitor_fragment, container,
					false);

		}
		findView();
		list_name = new ArrayList<String>();
		list_url = new ArrayList<String>();
		list_names = new ArrayList<String>();
		streamList = new ArrayList<String>();// 将动态列表的值赋给这两个变量
		bitStrramList = new ArrayList<String>();// 将码流列表的值赋给这两个变量
		dianji = new ArrayList<String>();// 存储目录监控所赋的值0或者非0

		// Without arguments the VIP flag and user type stay unknown, so the host activity is
		// finished.
		Bundle bundle = getArguments();
		if (bundle!=null) {
			isVip=bundle.getBoolean("isVip", false);
			userType=bundle.getString("userType", "");	
		}else {
			if(mListener!=null)
				mListener.ShowToast("获取播放限制失败,将退出当前页面");
			getMyActivity().finish();
		}
		
		return view;
	}

	private void findView() {
		surfaceView = (SurfaceView) view.findViewById(R.id.jiankong_surfaceView);
		listView_left=(ListView) view.findViewById(R.id.lv_jiankong_left);
		listView_right=(ListView) view.findViewById(R.id.lv_jiankong_right);
		jisu = (Button) view.findViewById(R.id.jisu_but);
		qinxi = (Button) view.findViewById(R.id.qingxi_but);
		fangda = (Button) view.findViewById(R.id.fangda_but);
		suoxiao = (Button) view.findViewById(R.id.suoxiao_but);
		quanpin = (Button) view.findViewById(R.id.quanpin_but);
		jisu.setOnClickListener(this);
		qinxi.setOnClickListener(this);
		fangda.setOnClickListener(this);
		suoxiao.setOnClickListener(this);
		quanpin.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		x5Web=(X5WebView) view.findViewById(R.id.webview_pre);
		// Both video views get a height of 0.7 times the listener's width, e.g. 1080 becomes 756;
		// onAttach has set mListener before onCreateView runs.
		if (mListener!=null) {
			int width=mListener.getWidth();
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) surfaceView.getLayoutParams();
			// 高度根据宽度的0.7进行缩放
			params.height= (int) (width * 0.7);
			surfaceView.setLayoutParams(params);
			LinearLayout.LayoutParams webParams=(LinearLayout.LayoutParams) x5Web.getLayoutParams();
			webParams.height= (int) (width * 0.7);
			x5Web.setLayoutParams(webParams);
		}
		x5Web.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		initX5Web();
		x5Web.addJavascriptInterface(new WebViewJavaScriptFunction() {
			@Override
			public void onJsFunctionCalled(String tag) {
				
			}
		}, "isphone");
	}
	private void initX5Web() {
		Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);//true表示标准全屏，false表示X5全屏；不设置默认false，
        data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗；不设置默认true，
        data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放
        if (x5Web.getX5WebViewExtension()!=null) {
        	//以下代码要确保使用getX5WebViewExtension为非null才可调用
        	x5Web.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);//该调用的作用为设置视频播放时使用的基本参数集合，参数均是上述罗列的
		}
	}

	/* 通过webService获取的dom树解析并获取到监控数据 */
	@SuppressLint("ShowToast")
	public void getMonitorList(SoapObject result) {
		// A null result, an out property of "anyType{}" or an empty VideoMonitors element all
		// count as no cameras and only show a toast.
		if (result != null && !result.getProperty("out").toString().equals("anyType{}")&&!result.getProperty("out").toString().equals("<VideoMonitors/>")) {
			monitorNameList = (ArrayList<String>) parseSoapObject(result);
			getmonitorNameList();// 默认拿第一组动态队列的监控
			Log.e(TAG, "result不为空");
		}else {
			if(mListener!=null)
				mListener.ShowToast(getString(R.string.monitor_toast_not_mon));
		}
	}

	/**
	 * Builds the left-list labels and, as side effects, fills monitorList, list_name, dianji and
	 * mulu_str. It returns null for an empty response, and an empty list when the XML cannot be
	 * read.
	 */
	private List<String> parseSoapObject(SoapObject result) {
		List<String> list=null;
		if (result != null && !result.getProperty("out").toString().equals("anyType{}")&&!result.getProperty("out").toString().equals("<VideoMonitors/>")) {
			list = new ArrayList<String>();
			mulu_str = 0;
			String soapResult = result.getProperty("out").toString(); // 获取到的具体值
			InputStream soapStreamResult;
			try {
				soapStreamResult = new ByteArrayInputStream(
						soapResult.getBytes("UTF-8"));
				monitorList = (ArrayList<MonitorInfo>) readXML(soapStreamResult);
				if (monitorList != null && monitorList.size() > 0) {
					int size = monitorList.size();
					for (int i = 0; i < size; i++) {
						// Three kinds of row are listed: directories (dir ID "00") with their ID
						// and "0"; shown cameras with an ip= URL, with their ID and "1"; and shown
						// rows whose name contains error, with "1" only. Hidden rows are skipped.
						if (monitorList.get(i).getMonitorDirID().equals("00")) {
							list.add(monitorList.get(i).getMonitorName());
							list_name.add(monitorList.get(i).getMonitorID());
							dianji.add("0");
							mulu_str++;
						} else if (monitorList.get(i).getShow().equals("0") && (
								monitorList.get(i).getMonitorUrl().contains("ip="))) {
							list.add(monitorList.get(i).getMonitorName());
							list_name.add(monitorList.get(i).getMonitorID());
							dianji.add("1");
						}else if (monitorList.get(i).getShow().equals("0") && monitorList.get(i).getMonitorName().contains("error")) {
							list.add(monitorList.get(i).getMonitorName());
							dianji.add("1");
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Binds the left list to the parsed labels and installs its click handler; when the first row
	 * is a directory, its cameras are loaded into the right list at once.
	 */
	@SuppressLint("ShowToast")
	private void getmonitorNameList() {
		if (monitorNameList != null && monitorNameList.size() != 0) {
			
			Boolean monitorFlag=true;
			
			// A first label starting with error switches the left list into a message-only mode:
			// the prefix is stripped for display, and clicks only show the label to VIP users or
			// the VIP alert to others.
			if(monitorNameList.get(0).startsWith("error")){
				monitorNameList.set(0, monitorNameList.get(0).replace("error", ""));
				monitorFlag=false;
			}
			
			if (getActivity()!=null) {
				adapter_left = new LeftAdapter(this.getActivity(),monitorNameList);
			}
			listView_left.setAdapter(adapter_left);
			
			listView_left.setDivider(new ColorDrawable(Color.rgb(221, 221, 221)));  
			listView_left.setDividerHeight(1);
			
			if (monitorFlag) {
				
				listView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (adapter_left!=null) {
							adapter_left.changeSelected(position);
						}
						
						positions_list=position;
						
						// The scratch lists are rebuilt from monitorList on every click: for a
						// directory row, the cameras whose dir ID equals that row's ID; for a
						// camera row, every shown camera with an ip= URL whose dir ID is not "00".
						int size=monitorList.size();
						list_names.clear(); list_url.clear(); streamList.clear(); bitStrramList.clear();
						
						if(dianji!=null&&dianji.size()>position&&dianji.get(position).equals("0")){
							for (int i = 0; i < size; i++) {
								if(list_name!=null&&list_name.size()>position&&list_name.get(position).equals(monitorList.get(i).getMonitorDirID())
										&&!monitorList.get(i).getMonitorUrl().equals("dir")
										&&monitorList.get(i).getMonitorUrl().contains("ip=")){
									list_names.add(monitorList.get(i).getMonitorName());
									list_url.add(monitorList.get(i).getMonitorUrl());
									streamList.add(monitorList.get(i).getStreamUrl());// 获取通过webservice获取到的串
									bitStrramList
									.add(monitorList.get(i).getBitStream());// 获取到码流
								}
							}
						}else {
							for (int i = 0; i < size; i++) {
								if (monitorList.get(i).getShow().equals("0")
										&& !(monitorList.get(i).getMonitorDirID().equals("00"))
										&&(monitorList.get(i).getMonitorUrl().contains("ip="))) {
									list_names.add(monitorList.get(i).getMonitorName());
									list_url.add(monitorList.get(i).getMonitorUrl());
									streamList.add(monitorList.get(i).getStreamUrl());// 获取通过webservice获取到的串
									bitStrramList
									.add(monitorList.get(i).getBitStream());// 获取到码流
								}
							}
						}
						
						//判断的是点击列表时如果为目录，加载顶部为第一个目录的第一个监控 ,如果不为目录加载头部为当前点击的那个的名字
						if(dianji!=null&&dianji.size()>position&&dianji.get(position).equals("0")){
							// The directory's cameras are copied into the right-list lists before
							// the scratch lists are emptied, because getMonitorList() and the
							// right-list click read only the copies.
							monitorNameLists = new ArrayList<String>();
							monitorNameLists.addAll(list_names);
							
							monitorUrlLists = new ArrayList<String>();
							monitorUrlLists.addAll(list_url);
							
							streamUrls=new ArrayList<String>();
							streamUrls.addAll(streamList);
							
							monitorBitStreamList=new ArrayList<String>();
							monitorBitStreamList.addAll(bitStrramList);
							// 防止出现画面重叠，清楚之前解析后得到的数据
							list_names.removeAll(list_names);
							list_url.removeAll(list_url);
							streamList.removeAll(streamList);
							bitStrramList.removeAll(bitStrramList);
							getMonitorList();
						}else {
							// A null monitorUrlLists marks the selection as a left-list camera,
							// which onActivityResult and the full-screen button test.
							monitorUrlLists=null;
							
							String bitstream="";
							// The bitstream of the chosen camera, indexed the same way as preview,
							// sets the stream button: "0" selects the monitor_ming_refresh_qingxi
							// text, "1" the monitor_ming_refresh_new text, and any other value
							// keeps the current text.
							if (bitStrramList!=null&&bitStrramList.size()>positions_list-mulu_str) {
								bitstream=bitStrramList.get(positions_list-mulu_str);	
							}
							if (bitstream!=null) {
								if (mListener!=null) {

									if (bitstream.equals("0")) {
										mListener.changeBtnText(getString(R.string.monitor_ming_refresh_qingxi));
									}else if (bitstream.equals("1")) {
										mListener.changeBtnText(getString(R.string.monitor_ming_refresh_new));
									}
								}
							}
							listView_right.setAdapter(null);
							getmonitorpreview();
							if (monitorNameList.size()>position) {
								mListener.changeTitle(monitorNameList.get(position));
							}
							
						}
					}
				});
				
				// When the first row is a directory, it is selected and its cameras are loaded,
				// just as the directory branch of the click handler does, and the method returns.
				if (dianji!=null&&dianji.size()>0&&dianji.get(0).equals("0")) {
					if (adapter_left!=null) {
						adapter_left.changeSelected(0);
					}
					positions_list=0;
					int sizeTemp = monitorList.size();
					for (int i = 0; i < sizeTemp; i++) {
						if (list_name.get(0).equals(monitorList.get(i).getMonitorDirID())
								&&!monitorList.get(i).getMonitorUrl().equals("dir")
								&&monitorList.get(i).getMonitorUrl().contains("ip=")) {
							list_names.add(monitorList.get(i).getMonitorName());
							list_url.add(monitorList.get(i).getMonitorUrl());
							streamList.add(monitorList.get(i).getStreamUrl());// 获取通过webservice获取到的串
							bitStrramList
							.add(monitorList.get(i).getBitStream());// 获取到码流
						}
					}
					monitorNameLists = new ArrayList<String>();
					monitorNameLists.addAll(list_names);
					
					monitorUrlLists = new ArrayList<String>();
					monitorUrlLists.addAll(list_url);
					
					streamUrls=new ArrayList<String>();
					streamUrls.addAll(streamList);
					
					monitorBitStreamList=new ArrayList<String>();
					monitorBitStreamList.addAll(bitStrramList);
					// 防止出现画面重叠，清楚之前解析后得到的数据
					list_names.removeAll(list_names);
					list_url.removeAll(list_url);
					streamList.removeAll(streamList);
					bitStrramList.removeAll(bitStrramList);
					getMonitorList();
					return;
				}
				
			}else {
				listView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (adapter_left!=null) {
							adapter_left.changeSelected(position);
						}
						if(isVip){
							if(mListener!=null&&monitorNameList.size()>position)
								mListener.ShowToast(monitorNameList.get(position));
						}else{
							mListener.showVIPAlert(getString(R.string.monitor_vip_promt));
						}
					}
				});

			}
		}else {
			if(mListener!=null)
				mListener.ShowToast(getString(R.string.monitor_toast_not_mon));
		}
	}
	
	/*
	 * 播放左侧列表选中的监控
	 * */
	private void getmonitorpreview() {
		// Plays the left-list camera at positions_list. Without web stream lines it goes through
		// showDirAlertWithStreamUrl to a native player; otherwise previewBystream loads the first
		// line. Playback goes ahead only when mListener.canPlay() returns false; true shows the
		// times-limit alert instead, and each attempt that goes ahead is counted with
		// addPlayCount.
		preview = positions_list-mulu_str;
		streamUrl=null;
		if (streamList!=null&&streamList.size()>preview) {
			streamUrl=streamList.get(preview);	
		}
		if (!mListener.canPlay()) {
			// The copy taken here is what StartPreview and initData index, so later rebuilds of
			// list_url do not change the camera being played.
			monitorUrlList_pre = new ArrayList<String>();
			monitorUrlList_pre.addAll(list_url);
			// Zoom pulse lengths restart at 50 ms for each new camera.
			sleep_in = 50;
			sleep_out = 50;

			if ( streamUrl == null || streamUrl.equals("")) {
				showDirAlertWithStreamUrl();
			} else {
				previewBystream();
			}
			mListener.addPlayCount();
		}else {
			mListener.showVIPAlert(getString(R.string.monitor_times_limit));
		}
	}

	/*
	 * 选择左边列表的监控进行预览
	 * */
	private void showDirAlertWithStreamUrl() {
		// Dialog items are one per web line, then stream 0, stream 1 and cancel; e.g. "a;b" gives
		// five items, where 0 and 1 load web lines, 2 plays stream 0, 3 plays stream 1 and 4 only
		// redraws the list.
		if (streamUrl != null&&!streamUrl.equals("")) {
			ysy_urls_left = streamUrl.split(";");
			streamLength = ysy_urls_left.length;
		}else {
			streamLength=0;
		}
		int length = streamLength + 3;
		String[] streamUrlStr = new String[length];

		for (int i = 0; i < length; i++) {
			if (i < streamLength) {
				streamUrlStr[i] = getString(R.string.monitor_toast_jisu)+ (i + 1)
						+ getString(R.string.monitor_toast_tui);
			} else if (i == streamLength) {
				streamUrlStr[i] = getString(R.string.monitor_toast_qingxi);
			} else if (i == streamLength + 1) {
				streamUrlStr[i] = getString(R.string.monitor_toast_liuchang);
			} else if (i == streamLength + 2) {
				streamUrlStr[i] = getString(R.string.monitor_alert_cancel);
			}
		}
		// Without showAlert the camera plays at once with the stream named by the button text, and
		// with stream 1 when the text contains neither label.
		if (!showAlert) {
			if(list_url != null&&list_url.size()> preview){
				String url = list_url.get(preview);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isvip", isVip);

				// Each value runs from just after its marker (ip=, port=, username=, password=) to
				// the next &, so each of these four must be followed by another parameter; channel
				// may be last. For ...ip=cam&port=8000&username=u&password=p&channel=2 this yields
				// cam, 8000, u, p and 2.
				String tempIP = url.substring(url.indexOf("ip="));
				String ipUrl = tempIP.substring(3, tempIP.indexOf("&"));
				String tempPort = url.substring(url.indexOf("port="));
				String portUrl = tempPort.substring(5, tempPort.indexOf("&"));
				bundle.putString("port", portUrl);
				String tempUser = url.substring(url.indexOf("username="));
				String userName = tempUser.substring(9, tempUser.indexOf("&"));
				String tempPassword = url.substring(url.indexOf("password="));
				String password = tempPassword.substring(9,
						tempPassword.indexOf("&"));
				String tempChannel = url.substring(url.indexOf("channel="));
				String channel;
				if (tempChannel.indexOf("&") < 0) {
					channel = tempChannel.substring(8);
				}else{
					channel = tempChannel.substring(8,
							tempChannel.indexOf("&"));
				}

				// The bundle only reaches the full-screen activity through getFullIntent; inline
				// playback reads the monitor fields that StartPreview or initData parse again.
				bundle.putString("url", url);
				bundle.putString("ip", ipUrl);
				bundle.putString("userName", userName);
				bundle.putString("password", password);
				bundle.putString("channel", channel);
				bundle.putInt("positions", preview);
				bundle.putStringArrayList("streamUrls", streamList);
				bundle.putStringArrayList("monitorList", list_names);
				bundle.putStringArrayList("monitorUrlList", list_url);
				bundle.putStringArrayList("monitorBitStreams", bitStrramList);
				// size records the camera index so StartPreview, onResume and surfaceCreated find
				// the same entry in monitorUrlList_pre.
				size = preview;
				monitorList_pre = new ArrayList<String>();
				monitorList_pre.addAll(list_names);

				// Switching to a native stream loads a blank page into the visible web view and
				// hides it before the surface is shown.
				if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
					x5Web.loadUrl("about:blank");
					surfaceView.setVisibility(View.VISIBLE);
					x5Web.setVisibility(View.GONE);
				}
				
				if (mListener.getBtnText().contains(getString(R.string.monitor_ming_refresh_qingxi))) {
					bundle.putInt("which", 0);
					Intent intent=mListener.getFullIntent(url, bundle);
					if (url.startsWith("showdahua.view")) {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							startDahuaPreview(0, preview);
						}
					}else {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							StartPreview(0, preview);
						}
					}
				} else if (mListener.getBtnText().contains(getString(R.string.monitor_ming_refresh_new))) {
					bundle.putInt("which", 1);
					Intent intent=mListener.getFullIntent(url, bundle);
					if (url.startsWith("showdahua.view")) {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							startDahuaPreview(1, preview);
						}
					}else {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							StartPreview(1, preview);
						}
					}
				}else {
					bundle.putInt("which", 1);
					Intent intent=mListener.getFullIntent(url, bundle);
					if (url.startsWith("showdahua.view")) {
						if(isJump)
							startActivityForResult(intent, 7890);
						else {
							startDahuaPreview(1, preview);
						}
					}else {
						if(isJump)
							startActivityForResult(intent, 7890);
						else {
							StartPreview(1, preview);
						}
					}
				} 
			}
		} else {//点击播放下面的线路按钮，alert显示切换到的线路
			// With showAlert the user picks a line first; the bundle is built when an item is
			// clicked, from list_url and preview as they are at that moment.
			AlertDialog.Builder builder = new AlertDialog.Builder(getMyActivity());
			builder.setTitle(R.string.monitor_toast_qin);
			builder.setItems(streamUrlStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(list_url != null&&list_url.size()> preview){
								String url = list_url.get(preview);
								Bundle bundle = new Bundle();
								bundle.putBoolean("isvip", isVip);
								String tempIP = url.substring(url.indexOf("ip="));
								String ipUrl = tempIP.substring(3, tempIP.indexOf("&"));
								String tempPort = url.substring(url.indexOf("port="));
								String portUrl = tempPort.substring(5, tempPort.indexOf("&"));
								bundle.putString("port", portUrl);
								String tempUser = url.substring(url.indexOf("username="));
								String userName = tempUser.substring(9,tempUser.indexOf("&"));
								String tempPassword = url.substring(url.indexOf("password="));
								String password = tempPassword.substring(9,tempPassword.indexOf("&"));
								String tempChannel = url.substring(url.indexOf("channel="));
								String channel;
								if (tempChannel.indexOf("&") < 0) {
									channel = tempChannel.substring(8);
								}else{
									channel = tempChannel.substring(8,
											tempChannel.indexOf("&"));
								}
	
								bundle.putString("url", url);
								bundle.putString("ip", ipUrl);
								bundle.putString("userName", userName);
								bundle.putString("password", password);
								bundle.putString("channel", channel);
								bundle.putInt("positions", preview);
								bundle.putStringArrayList("streamUrls", streamList);
								bundle.putStringArrayList("monitorList", list_names);
								bundle.putStringArrayList("monitorUrlList", list_url);
								bundle.putStringArrayList("monitorBitStreams", bitStrramList);
								size = preview;
								monitorList_pre = new ArrayList<String>();
								monitorList_pre.addAll(list_names);
								// Web lines are for VIP users only: the native player is stopped,
								// the surface hidden and the chosen line loaded, and the button
								// shows the line number counted from 1.
								if (which < streamLength) {
									if (isVip) {
										streamUrl_pre = ysy_urls_left[which];
										if (x5Web != null) {
											stopPreview();
											surfaceView.setVisibility(View.GONE);
											x5Web.setVisibility(View.VISIBLE);
											x5Web.loadUrl(streamUrl_pre);
											mListener.changeBtnText(
													getString(R.string.monitor_line_jisu) + (which + 1));
										}
									}else {
										mListener.showVIPAlert(getString(R.string.monitor_vip_jisu));
									}
								} else if (which == streamLength) {
									if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
										x5Web.loadUrl("about:blank");
										surfaceView.setVisibility(View.VISIBLE);
										x5Web.setVisibility(View.GONE);
									}
									bundle.putInt("which", 0);
									Intent intent=mListener.getFullIntent(url, bundle);
	
									if (url.startsWith("showdahua.view")) {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											startDahuaPreview(0, preview);
										}
									} else {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											StartPreview(0, preview);
										}
									}
								} else if (which == streamLength + 1) {
									if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
										x5Web.loadUrl("about:blank");
										surfaceView.setVisibility(View.VISIBLE);
										x5Web.setVisibility(View.GONE);
									}
									bundle.putInt("which", 1);
									Intent intent=mListener.getFullIntent(url, bundle);
	
									if (url.startsWith("showdahua.view")) {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											startDahuaPreview(1, preview);
										}
									} else {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											StartPreview(1, preview);
										}
									}
								}else if (which == streamLength + 2) {
									if (adapter_left!=null) {
										adapter_left.notifyDataSetChanged();
									}
								}
								showAlert=false;
							}
						}
					});
			builder.create().show();

		}
	}

	/*
	 * 点击右侧监控列表进行预览
	 * */
	private void previewWithStreamUrl() {
		// Right-list version of showDirAlertWithStreamUrl: the same dialog layout, but it reads
		// monitorUrlLists, the right-list copies and positions_list, and keeps its web lines in
		// ysy_urls_right.
		if (streamUrl != null&&!streamUrl.equals("")) {
			ysy_urls_right = streamUrl.split(";");
			streamLength = ysy_urls_right.length;
		}else {
			streamLength=0;
		}
		int length = streamLength + 3;
		String[] streamUrlStr = new String[length];

		for (int i = 0; i < length; i++) {
			if (i < streamLength) {
				streamUrlStr[i] = getString(R.string.monitor_toast_jisu)+ (i + 1)
						+ getString(R.string.monitor_toast_tui);
			} else if (i == streamLength) {
				streamUrlStr[i] = getString(R.string.monitor_toast_qingxi);
			} else if (i == streamLength + 1) {
				streamUrlStr[i] = getString(R.string.monitor_toast_liuchang);
			} else if (i == streamLength + 2) {
				streamUrlStr[i] = getString(R.string.monitor_alert_cancel);
			}
		}
		if (!showAlert) {
			if(monitorUrlLists != null&&monitorUrlLists.size()> positions_list){
				String url = monitorUrlLists.get(positions_list);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isvip", isVip);

				String tempIP = url.substring(url.indexOf("ip="));
				String ipUrl = tempIP.substring(3, tempIP.indexOf("&"));
				String tempPort = url.substring(url.indexOf("port="));
				String portUrl = tempPort.substring(5, tempPort.indexOf("&"));
				bundle.putString("port", portUrl);
				String tempUser = url.substring(url.indexOf("username="));
				String userName = tempUser.substring(9, tempUser.indexOf("&"));
				String tempPassword = url.substring(url.indexOf("password="));
				String password = tempPassword.substring(9,
						tempPassword.indexOf("&"));
				String tempChannel = url.substring(url.indexOf("channel="));
				String channel;
				if (tempChannel.indexOf("&") < 0) {
					channel = tempChannel.substring(8);
				}else{
					channel = tempChannel.substring(8,
							tempChannel.indexOf("&"));
				}

				bundle.putString("url", url);
				bundle.putString("ip", ipUrl);
				bundle.putString("userName", userName);
				bundle.putString("password", password);
				bundle.putString("channel", channel);
				bundle.putInt("positions", positions_list);
				bundle.putStringArrayList("monitorList", monitorNameLists);
				bundle.putStringArrayList("monitorUrlList", monitorUrlLists);
				bundle.putStringArrayList("streamUrls", streamUrls);
				bundle.putStringArrayList("monitorBitStreams", monitorBitStreamList);
				size = positions_list;
				monitorList_pre = new ArrayList<String>();
				monitorList_pre.addAll(monitorNameLists);

				if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
					x5Web.loadUrl("about:blank");
					surfaceView.setVisibility(View.VISIBLE);
					x5Web.setVisibility(View.GONE);
				}
				
				if (mListener.getBtnText().contains(getString(R.string.monitor_ming_refresh_qingxi))) {
					bundle.putInt("which", 0);
					Intent intent=mListener.getFullIntent(url, bundle);
					if (url.startsWith("showdahua.view")) {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							startDahuaPreview(0, positions_list);
						}
					}else {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							StartPreview(0, positions_list);
						}
					}
				} else if (mListener.getBtnText().contains(getString(R.string.monitor_ming_refresh_new))) {
					bundle.putInt("which", 1);
					Intent intent=mListener.getFullIntent(url, bundle);
					if (url.startsWith("showdahua.view")) {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							startDahuaPreview(1, positions_list);
						}
					}else {
						if(isJump){
							startActivityForResult(intent, 7890);
						}else {
							StartPreview(1, positions_list);
						}
					}
				}else {
					bundle.putInt("which", 1);
					Intent intent=mListener.getFullIntent(url, bundle);
					if (url.startsWith("showdahua.view")) {
						if(isJump)
							startActivityForResult(intent, 7890);
						else {
							startDahuaPreview(1, positions_list);
						}
					}else {
						if(isJump)
							startActivityForResult(intent, 7890);
						else {
							StartPreview(1, positions_list);
						}
					}
				} 
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getMyActivity());
			builder.setTitle(R.string.monitor_toast_qin);
			builder.setItems(streamUrlStr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(monitorUrlLists != null&&monitorUrlLists.size()> positions_list){
								String url = monitorUrlLists.get(positions_list);
								Bundle bundle = new Bundle();
								bundle.putBoolean("isvip", isVip);
								String tempIP = url.substring(url.indexOf("ip="));
								String ipUrl = tempIP.substring(3, tempIP.indexOf("&"));
								String tempPort = url.substring(url.indexOf("port="));
								String portUrl = tempPort.substring(5, tempPort.indexOf("&"));
								bundle.putString("port", portUrl);
								String tempUser = url.substring(url.indexOf("username="));
								String userName = tempUser.substring(9,tempUser.indexOf("&"));
								String tempPassword = url.substring(url.indexOf("password="));
								String password = tempPassword.substring(9,tempPassword.indexOf("&"));
								String tempChannel = url.substring(url.indexOf("channel="));
								String channel;
								if (tempChannel.indexOf("&") < 0) {
									channel = tempChannel.substring(8);
								}else{
									channel = tempChannel.substring(8,
											tempChannel.indexOf("&"));
								}
	
								bundle.putString("ip", ipUrl);
								bundle.putString("userName", userName);
								bundle.putString("password", password);
								bundle.putString("channel", channel);
								bundle.putInt("positions", positions_list);
								bundle.putStringArrayList("monitorList", monitorNameLists);
								bundle.putStringArrayList("monitorUrlList", monitorUrlLists);
								bundle.putStringArrayList("streamUrls", streamUrls);
								bundle.putStringArrayList("monitorBitStreams", monitorBitStreamList);
								size = positions_list;
								monitorList_pre = new ArrayList<String>();
								monitorList_pre.addAll(monitorNameLists);
								if (which < streamLength) {
									if (isVip) {
										streamUrl_pre = ysy_urls_right[which];
										if (x5Web != null) {
											stopPreview();
											surfaceView.setVisibility(View.GONE);
											x5Web.setVisibility(View.VISIBLE);
											x5Web.loadUrl(streamUrl_pre);
											mListener.changeBtnText(
													getString(R.string.monitor_line_jisu) + (which + 1));
										}
									}else {
										mListener.showVIPAlert(getString(R.string.monitor_vip_jisu));
									}
								} else if (which == streamLength) {
									if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
										x5Web.loadUrl("about:blank");
										surfaceView.setVisibility(View.VISIBLE);
										x5Web.setVisibility(View.GONE);
									}
									bundle.putInt("which", 0);
									Intent intent=mListener.getFullIntent(url, bundle);
	
									if (url.startsWith("showdahua.view")) {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											startDahuaPreview(0, positions_list);
										}
									} else {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											StartPreview(0, positions_list);
										}
									}
								} else if (which == streamLength + 1) {
									if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
										x5Web.loadUrl("about:blank");
										surfaceView.setVisibility(View.VISIBLE);
										x5Web.setVisibility(View.GONE);
									}
									bundle.putInt("which", 1);
									Intent intent=mListener.getFullIntent(url, bundle);
	
									if (url.startsWith("showdahua.view")) {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											startDahuaPreview(1, positions_list);
										}
									} else {
										if(isJump){
											startActivityForResult(intent, 7890);
										}else {
											StartPreview(1, positions_list);
										}
									}
								}else if (which == streamLength + 2) {
									if (adapter_right!=null) {
										adapter_right.notifyDataSetChanged();
									}
								}
							}
						}
					});
			builder.create().show();
			// Here showAlert is reset as soon as the dialog is shown, whereas the left-list
			// version resets it only when an item is chosen.
			showAlert=false;
		}
	}
	/*
	 * 调用第一条线路对网页进行加载
	 * */
	private void previewBystream() {
		// Only the first ';'-separated line is used; for non-VIP users the VIP alert is shown and
		// whatever native stream is playing keeps running.
		String[] ysy_stream = streamUrl.split(";");
		if (isVip) {
			streamUrl_pre = ysy_stream[0];
			if (x5Web != null) {
				stopPreview();
				surfaceView.setVisibility(View.GONE);
				x5Web.setVisibility(View.VISIBLE);
				x5Web.loadUrl(streamUrl_pre);
				mListener.changeBtnText(getString(R.string.monitor_line_jisu) + (1));
			}
		}else {
			mListener.showVIPAlert(getString(R.string.monitor_vip_jisu));
		}
	}

	/**
	 * Parses the chosen URL into the shared monitor fields, prepares the SDKs, sets sound and
	 * timers, then hands over to loginPlay; a position outside monitorUrlList_pre only shows a
	 * toast.
	 */
	private void StartPreview(int playWhich, int positions) {
		if(monitorUrlList_pre != null&&monitorUrlList_pre.size()> positions){
			String url = monitorUrlList_pre.get(positions);
			String tempIP = url.substring(url.indexOf("ip="));
			monitorIP = tempIP.substring(3, tempIP.indexOf("&"));
			String tempPort = url.substring(url.indexOf("port="));
			monitorPort = tempPort.substring(5, tempPort.indexOf("&"));
			String tempUser = url.substring(url.indexOf("username="));
			monitorUser = tempUser.substring(9, tempUser.indexOf("&"));
			String tempPassword = url.substring(url.indexOf("password="));
			monitorPwd = tempPassword.substring(9, tempPassword.indexOf("&"));
			String tempChannel = url.substring(url.indexOf("channel="));
			if (tempChannel.indexOf("&") < 0) {
				monitorChannel = tempChannel.substring(8);
			}else{
				monitorChannel = tempChannel.substring(8,
						tempChannel.indexOf("&"));
			}
	
			which = playWhich;
			size = positions;
			// A failure in either setup step finishes the host activity.
			if (!initeSdk()) {
				getMyActivity().finish();
				return;
			}
			Log.e(TAG, "----------initeSdk------");
			if (!initeActivity()) {
				getMyActivity().finish();
				return;
			}
			// 用户类型为教师或监控名称为校内电视台时开启声音
			if (userType.equals("教师")) {
				// sound() saves the current music volume into current, which stopPlay writes back
				// when this stream stops.
				sound();
				soundswith = true;
			} else if (monitorList_pre != null&&monitorList_pre.size()> size&&monitorList_pre.get(size).equals("校内电视台")) {
				sound();
				soundswith = true;
			} else {
				soundswith = false;
			}
			
			// Timers are set again on every start: teachers and VIP users get a rights refresh
			// every INTERVAL_GET_MONITOR_INFO, other users a single TIME_NO_VIP deadline; each add
			// cancels the pending task of its own timer.
			if (userType.equals("教师")) {
				addTimerTask(INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
			}else{
				if (!isVip) {
					addLimtimerTask(TIME_NO_VIP);
				}else {
					addTimerTask(INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
				}	
			}
	
			if (which == 0) {
				mListener.changeBtnText(getString(R.string.monitor_ming_refresh_qingxi));
			} else if (which == 1) {
				mListener.changeBtnText(getString(R.string.monitor_ming_refresh_new));
			}
			loginPlay();
		}else {
			if(mListener!=null)
				mListener.ShowToast("当前播放线路为空");
		}
	}

	/**
	 * Shows the progress dialog, stops whatever is playing, runs SDK setup again and forces a
	 * fresh login before play(); message 777 is posted first so the dialog is created on the
	 * handler's thread.
	 */
	private void loginPlay() {
		handler.sendEmptyMessage(777);
		stopPreview();
		if (!initeSdk()) {
			getMyActivity().finish();
			return;
		}
		if (!initeActivity()) {//注册surfaceView回调
			getMyActivity().finish();
			return;
		}
		// Forcing -1 makes loginMonitor take its login branch instead of its logout branch.
		m_iLogID = -1;
		play();
	}

	/**
	 * Logs in and starts HCNetSDK real play on an AsyncTask thread; the PlayM4 player is then
	 * driven from the data callback through processRealData, and the outcome reaches the UI only
	 * through handler messages.
	 */
	private void play() {
		new AsyncTask<Void, Void, Void>() {
			@SuppressLint("ShowToast")
			@Override
			protected Void doInBackground(Void... params) {
				// A failed login posts 666 here (and 444 from loginMonitor), but the play attempt
				// below still runs.
				if(!loginMonitor()){
					handler.sendEmptyMessage(666);
				}
				try {
					if (m_iLogID < 0) {
						Log.e(TAG, "please login on device first");
					}

					// A negative m_iPlayID means nothing is playing, so a new real-play session
					// starts; otherwise this call stops the running session instead.
					if (m_iPlayID < 0) {
						if (m_iPlaybackID >= 0) {
							Log.i(TAG, "Please stop palyback first");
						}
						RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
						if (fRealDataCallBack == null) {
							Log.e(TAG, "fRealDataCallBack回调失败!");
						}
						NET_DVR_IPPARACFG_V40 struIPPara = new NET_DVR_IPPARACFG_V40();
						// 1062: 获取IP通道参数配置(V40)
						HCNetSDK
								.getInstance()
								.NET_DVR_GetDVRConfig(
										m_iLogID,
										1062,
										0, struIPPara);
						if (struIPPara.dwAChanNum > 0) {
							iFirstChannelNo = 1;
						} else {
							iFirstChannelNo = struIPPara.dwStartDChan;
						}
						// 由于DVR设备上的通道Index可能不连续时，如零通道是模拟通道、4通道是IP通道，则通道Index不连续，不能直接使用
						// 选择的通道来进行预览、回放、语音对讲等操作，而必须抓换为相应的实际Index
						if (iFirstChannelNo <= 0) {
							iFirstChannelNo = 1;
						}

						NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
						// The URL channel counts from 1: it is used as-is when the device reports
						// no digital start channel, and otherwise offset from it, e.g. channel 2
						// with dwStartDChan 33 gives 34.
						if (struIPPara.dwStartDChan == 0) {
							ClientInfo.lChannel = Integer.parseInt(monitorChannel);
						} else {
							ClientInfo.lChannel = Integer
									.parseInt(monitorChannel) - 1
									+ struIPPara.dwStartDChan;
						}
						ClientInfo.lLinkMode = (which << 31); // 最高位(31)为0表示主码流，为1表示子码流
						ClientInfo.sMultiCastIP = null;
						m_iPlayID = HCNetSDK.getInstance()
								.NET_DVR_RealPlay_V30(m_iLogID, ClientInfo,
										fRealDataCallBack, true);
						Log.e(TAG, "*******m_iPlayID:*******" + m_iPlayID);

						Log.e(TAG, "调用了配置开始播放");
						if (m_iPlayID < 0) {
							Log.e(TAG,
									"NET_DVR_RealPlay is failed!Err:"
											+ HCNetSDK.getInstance()
													.NET_DVR_GetLastError());
							// Only SDK error 7 produces a toast (message 333); for other errors
							// the message keeps what 0, which the handler does not act on.
							int code = HCNetSDK.getInstance()
									.NET_DVR_GetLastError();
							Message message = handler.obtainMessage();
							if (code == 7) {
								message.what = 333;
							}
							handler.sendMessage(message);
						}else {
							// thisChannelNo is the channel the zoom buttons and PTZ_Listener
							// address, and previewUrl now sends stop and zoom to HCNetSDK.
							thisChannelNo = ClientInfo.lChannel;
							if(monitorUrlList_pre != null&&monitorUrlList_pre.size()> size){
								previewUrl = monitorUrlList_pre.get(size);
							}
							isPlay = true;
							
						}
					} else {
						stopPlay();
					}
					// 666 dismisses the progress dialog whatever the outcome above; an exception
					// thrown earlier skips this message.
					handler.sendEmptyMessage(666);
				} catch (Exception err) {
					Log.e(TAG, "error: " + err.toString());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}
	
	/**
	 * Toggles the session: logs in when m_iLogID is negative, otherwise logs out and clears it.
	 * Returns false when login, creating or registering the exception callback, or logout fails;
	 * an exception, such as a non-numeric port in loginDevice, is logged and true is returned.
	 */
	private boolean loginMonitor() {
		boolean ok = false;
		try {
			if (m_iLogID < 0) {
				m_iLogID = loginDevice();
				if (m_iLogID < 0) {
					Log.e(TAG, "This device logins failed!");
					Message message = handler.obtainMessage();
					message.what = 444;
					handler.sendMessage(message);
					return ok;
				}
				ExceptionCallBack oexceptionCbf = getExceptiongCbf();
				if (oexceptionCbf == null) {
					Log.e(TAG, "ExceptionCallBack object is failed!");
					return ok;
				}
				if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(
						oexceptionCbf)) {
					Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
					return ok;
				}

			} else {
				if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
					Log.e(TAG, " NET_DVR_Logout is failed!");
					return ok;
				}
				m_iLogID = -1;
			}
		} catch (Exception err) {
			Log.e(TAG, "error: " + err.toString());
		}
		return true;
	}

	/**
	 * Returns the HCNetSDK user ID, or -1 on failure; each login fills a fresh device-info
	 * structure. Integer.parseInt throws on a non-numeric port, and the caller catches it.
	 */
	private int loginDevice() {
		m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		if (null == m_oNetDvrDeviceInfoV30) {
			Log.e(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
			return -1;
		}
		int iLogID = -1;
		String strIP = monitorIP;
		int nPort = Integer.parseInt(monitorPort);
		String strUser = monitorUser;
		String strPsd = monitorPwd;
		iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP, nPort,
				strUser, strPsd, m_oNetDvrDeviceInfoV30);
		if (iLogID < 0) {
			Log.e(TAG, "NET_DVR_Login is failed!Err:"
					+ HCNetSDK.getInstance().NET_DVR_GetLastError());
			return -1;
		} else {
			Log.e(TAG, "---------------loginDevice---------");
		}
		return iLogID;
	}

	/**
	 * Tears down in a fixed order: real-play session, volume restore, sound, player, stream, port.
	 * It stops at the first step that fails, leaving m_iPlayID, m_iPort and isPlay as they were.
	 */
	private void stopPlay() {
		if (m_iPlayID < 0) {
			Log.e(TAG, "m_iPlayID < 0");
			return;
		}
		if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
			Log.e(TAG,
					"guggle______StopRealPlay is failed!Err:"
							+ HCNetSDK.getInstance().NET_DVR_GetLastError()
							+ "m_iPlayID:" + m_iPlayID);
			return;
		}
		if (soundswith) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		}
		if (soundswith && !m_oPlayerSDK.stopSound()) {
			Log.e(TAG, "stopsound is failed!");
			return;
		}
		if (!m_oPlayerSDK.stop(m_iPort)) {
			Log.e(TAG, "stop is failed!");
			return;
		}
		if (!m_oPlayerSDK.closeStream(m_iPort)) {
			Log.e(TAG, "closeStream is failed!");
			return;
		}
		if (!m_oPlayerSDK.freePort(m_iPort)) {
			Log.e(TAG, "freePort is failed!" + m_iPort);
			return;
		}
		// Resetting m_iPort lets the next header packet in processRealData take a new port.
		m_iPort = -1;
		m_iPlayID = -1;
		isPlay = false;
		Log.e(TAG, "---------------stopplay---------");
	}

	/**
	 * The exception callback registered after login ignores every event.
	 */
	private ExceptionCallBack getExceptiongCbf() {
		ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
			@Override
			public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
				return;
			}
		};
		Log.e(TAG, "-------------getExceptiongCbf--------------");
		return oExceptionCbf;
	}

	/**
	 * Every packet goes to processRealData in stream mode 0; with sound on, m_bSoundOn is set just
	 * before listener(), so listener always takes its playSound branch here.
	 */
	private RealPlayCallBack getRealPlayerCbf() {
		RealPlayCallBack cbf = new RealPlayCallBack() {
			@Override
			public void fRealDataCallBack(int iRealHandle, int iDataType,
					byte[] pDataBuffer, int iDataSize) {
				processRealData(1, iDataType, pDataBuffer, iDataSize,
						0);// 实时流模式
				if (soundswith) {
					m_bSoundOn = true;
					listener();
				}
			}
		};
		Log.e(TAG, "-------------getRealPlayerCbf--------------");
		return cbf;
	}

	/**
	 * Drives the Player from HCNetSDK packets: the first header packet (type 1) takes a port, sets
	 * the stream mode and key, opens the stream with a 2 MiB buffer and starts drawing on the
	 * surface; every other packet is fed through inputData. A header that arrives while a port is
	 * held is ignored, so each port opens the stream once.
	 */
	public void processRealData(int iPlayViewNo, int iDataType,
			byte[] pDataBuffer, int iDataSize, int iStreamMode) {
		if (1 == iDataType) {// 系统头数据
			if (m_iPort >= 0) {
				return;
			}
			m_iPort = m_oPlayerSDK.getPort();
			if (m_iPort == -1) {
				Log.e(TAG, "getPort is failed with: "+m_oPlayerSDK.getLastError(m_iPort));
				return;
			}
			Log.i(TAG, "getPort succ with: "+m_iPort);
			// A header with no data leaves the port taken but the stream unopened.
			if (iDataSize > 0) {
				if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode)) // set
																			// stream
																			// mode
				{
					Log.e(TAG, "setStreamOpenMode failed");
					return;
				}
				if (!m_oPlayerSDK.setSecretKey(m_iPort, 1,
                        "SECRET_KEY_PLACEHOLDER".getBytes() ,128)) //设置解密密钥
                {
                    Log.e(TAG, "setSecretKey failed");
                    return;
                
                }
				if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize,
						2 * 1024 * 1024)) // open stream
				{
					Log.e(TAG, "openStream failed");
					return;
				}
				if (!m_oPlayerSDK.play(m_iPort, surfaceView.getHolder())) {
					Log.e(TAG, "play failed");
					return;
				}
			}
		} else {
			// Data that arrives before any header reaches inputData with port -1, and the failure
			// is only logged.
			if (!m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize)) {
				Log.e(TAG, "inputData failed with: "+m_oPlayerSDK.getLastError(m_iPort));
			}
		}
	}

	/**
	 * Runs stopPlay and Cleanup on a background thread, so stopPreview returns before the session
	 * is closed and isPlay stays true until then.
	 */
	public void stop() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Log.e(TAG, "---------stop-----------");
				stopPlay();
				Cleanup();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}

	/**
	 * Parses the web-service XML with MonitorListParse and returns its MonitorInfo list, or null
	 * on any parse or I/O error; the stream is closed only when parsing succeeds.
	 */
	public static List<MonitorInfo> readXML(InputStream inStream) {
		List<MonitorInfo> monitors = null;
		try {
			// 得到SAX解析工厂
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);// MonitorListParse reads localName
			// 不解析外部实体，解析器不支持时忽略
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				Log.w(TAG, "external entity features not supported");
			}
			// 得到解析器
			SAXParser saxParser = spf.newSAXParser();
			// 得到处理器
			MonitorListParse handler = new MonitorListParse();
			// 解析文档
			saxParser.parse(inStream, handler);
			// 关闭输入流
			inStream.close();
			// 获取解析后得到的监控网址集合
			monitors = handler.getMonitors();
		} catch (Exception e) {
			e.printStackTrace();
			monitors = null;
		}
		return monitors;
	}
	/**
	 * Binds the right list to the current directory's cameras and installs its click handler; an
	 * empty directory clears the list, stops a playing stream and shows a toast.
	 */
	@SuppressLint("ShowToast")
	private void getMonitorList() {
		if (monitorNameLists != null && monitorNameLists.size() > 0) {
			if (getActivity()!=null) {
				adapter_right = new RightAdapter(this.getActivity(),monitorNameLists);
			}
			
			listView_right.setAdapter(adapter_right);
			listView_right.setDivider(new ColorDrawable(Color.rgb(238, 238, 238))); 
			listView_right.setDividerHeight(1);
			listView_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clicks within 1000 ms of clickTime are refused, and this handler never
					// updates clickTime, so only stream-button clicks and back-key dismissals
					// restart that interval.
					long time=System.currentTimeMillis();
					if (time-clickTime<=1000) {
						if(mListener!=null)
							mListener.ShowToast("点击过快，请稍后重试");
					}else {
						if (adapter_right!=null) {
							adapter_right.changeSelected(position);
						}
						positions_list=position;
						streamUrl=null;
						if (streamUrls!=null&&streamUrls.size()>position) {
							streamUrl=streamUrls.get(position);	
						}
						if (!mListener.canPlay()) {
							// The URL copy comes from the right-list URLs and falls back to
							// list_url when no directory list exists.
							monitorUrlList_pre = new ArrayList<String>();
							if (monitorUrlLists != null) {
								monitorUrlList_pre.addAll(monitorUrlLists);
							} else if (list_url != null) {
								monitorUrlList_pre.addAll(list_url);
							}
							sleep_in = 50;
							sleep_out = 50;
		
							// Without web lines, the camera's bitstream (default "1") sets the
							// button text, which previewWithStreamUrl then reads to choose stream
							// 0 or 1.
							if ( streamUrl == null || streamUrl.equals("")) {
								String bitstream="1";
								if (monitorBitStreamList!=null&&monitorBitStreamList.size()>positions_list) {
									bitstream=monitorBitStreamList.get(positions_list);
								}
								if (bitstream!=null) {
									if (mListener!=null) {
		
										if (bitstream.equals("0")) {
											mListener.changeBtnText(getString(R.string.monitor_ming_refresh_qingxi));
										}else if (bitstream.equals("1")) {
											mListener.changeBtnText(getString(R.string.monitor_ming_refresh_new));
										}
									}
								}
								previewWithStreamUrl();
							} else {
								previewBystream();
							}
							mListener.addPlayCount();
							if(monitorNameLists!=null&&monitorNameLists.size()>position)
							  mListener.changeTitle(monitorNameLists.get(position));
						}else {
							mListener.showVIPAlert(getString(R.string.monitor_times_limit));
						}
					}
				}
			});
		}else {
			listView_right.setAdapter(null);
			if (isPlay) {
				stopPreview();
			}
			if(mListener!=null)
				mListener.ShowToast(getString(R.string.monitor_toast_not_zi));
		}
	}

	/**
	 * Initialises HCNetSDK with file logging and fetches the Player singleton; returns false if
	 * either step fails.
	 */
	@SuppressLint("SdCardPath")
	private boolean initeSdk() {
		boolean ok = false;
		if (!HCNetSDK.getInstance().NET_DVR_Init()) {
			Log.e(TAG, "HCNetSDK init is failed!");
		} else {
			HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
			m_oPlayerSDK = Player.getInstance();
			if (m_oPlayerSDK == null) {
				Log.e(TAG, "PlayCtrl getInstance failed!");
			} else {
				Log.e(TAG, "----------initeSdk------");
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Registers this fragment for surface callbacks so surfaceCreated and surfaceDestroyed can
	 * bind the player to the surface; always returns true.
	 */
	private boolean initeActivity() {
		surfaceView.getHolder().addCallback(this);
		Log.e(TAG, "----------initeActivity------");
		return true;
	}

	/**
	 * Frees the player port and shuts HCNetSDK down, so the next HCNetSDK start has to run
	 * initeSdk again, as StartPreview and loginPlay do.
	 */
	public void Cleanup() {
		if (m_oPlayerSDK != null) {
			m_oPlayerSDK.freePort(m_iPort);
		}
		m_iPort = -1;
		HCNetSDK.getInstance().NET_DVR_Cleanup();
		Log.e(TAG, "-------------Cleanup--------------");
	}
	
	/**
	 * INetSDK data callback: raw packets (type 0) are pushed into IPlaySDK on the shared static
	 * port nPort; other types are dropped.
	 */
	public class TestRealDataCallBackEx implements CB_fRealDataCallBackEx
	{
		@Override
		public void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int param)
		{
			if (dwDataType == 0)//原始数据
			{
				IPlaySDK.PLAYInputData(nPort, pBuffer, pBuffer.length) ;
			}
		}
		
	}
	
	/**
	 * Demux callback that appends each demuxed buffer to m_Fout when it is non-null; write errors
	 * are only printed.
	 */
	public class TestVideoDataCallBack implements IPlaySDKCallBack.fDemuxCBFun//音视频资料回调
	{
		@Override
		public void invoke(int nPort, byte[] pOrgBuffer, int nOrgLen, byte[] pBuffer, int nLen, IPlaySDKCallBack.DEMUX_INFO stInfo, long dwUser)
		{
		    try 
		    {
		        //写到文件
		        if (m_Fout != null)
		        {
		            m_Fout.write(pBuffer);
		        }
		    } 
		    catch (IOException e) 
		    {
		        e.printStackTrace();
		    }
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.qingxi_but) {
			changeRefresh(qinxi.getText().toString());
		} else if (id == R.id.fangda_but && previewUrl != null) {

			// previewUrl is only set by a finished start or by a full-screen result. The zoom
			// buttons do nothing until it is set.
			if (previewUrl.startsWith("showdahua.view")) {
				// A zoom press is a timed pulse: the start command goes out now, and a handler
				// message (888 here, 111 for HCNetSDK) sends the stop after sleep_in ms.
				if (start_in == 0) {
					if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel,
							4, (byte) 0, (byte) 5, (byte) 0, false))// 开始
					{
						Log.e(TAG, "start Dahuhua ZOOM_IN failed with error");
					}else{
						Log.i(TAG, "start Dahuhua ZOOM_IN succ");
					}
					start_in = 1;
					Message msg = handler.obtainMessage();
					msg.what = 888;
					msg.arg1 = start_in;

					handler.sendMessageDelayed(msg, sleep_in);
					sleep_in += 400;
				}
			} else {

				// HCNetSDK takes the stop flag as its last argument, so sending start_in while it
				// is 0 starts zooming, and the handler later sends the same command with start_in
				// 1 to stop it.
				if (start_in == 0) {
					if(!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 11, start_in))
					{
						Log.e(TAG, "start ZOOM_IN failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
					}else{
						Log.i(TAG, "start ZOOM_IN succ");
					}
					start_in = 1;
					Message msg = handler.obtainMessage();
					msg.what = 111;
					msg.arg1 = start_in;

					handler.sendMessageDelayed(msg, sleep_in);
					sleep_in += 400;
				}
			}
		} else if (id == R.id.suoxiao_but && previewUrl != null) {
			// Zoom-out mirrors zoom-in with start_out, sleep_out and messages 999 and 222.
			if (previewUrl.startsWith("showdahua.view")) {
				if (start_out == 0) {
					if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel,
							5, (byte) 0, (byte) 5, (byte) 0, false))// 开始
					{
						Log.e(TAG, "start Dahuhua ZOOM_DEC failed with error");
					}else {
						Log.e(TAG, "start Dahuhua ZOOM_DEC succ");
					}
					start_out = 1;
					Message msg = handler.obtainMessage();
					msg.what = 999;
					msg.arg1 = start_out;

					handler.sendMessageDelayed(msg, sleep_out);
					sleep_out += 400;
				}
			} else {
				if (start_out == 0) {
					if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 12, start_out)) {
						Log.e(TAG, "start ZOOM_OUT failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
					}else{
						Log.i(TAG, "start ZOOM_OUT succ");
					}
					start_out = 1;
					Message msg = handler.obtainMessage();
					msg.what = 222;
					msg.arg1 = start_out;
					handler.sendMessageDelayed(msg, sleep_out);
					sleep_out += 400;
				}
			}
		} else if (id == R.id.quanpin_but) {
			// While the web view plays, the toast points the user to the web player's own
			// full-screen control; otherwise full screen needs a playing native stream and VIP
			// status.
			if (x5Web != null && x5Web.getVisibility() == View.VISIBLE) {
				if(mListener!=null)
					mListener.ShowToast("极速模式请点击视频右下方全屏");
			} else {
				if (isPlay) {
					if(isVip){
						// isJump with showAlert false makes the preview method send the current
						// camera straight to the full-screen activity; whether a right list exists
						// decides which method is called.
						isJump = true;
						showAlert=false;
						if (monitorUrlLists!=null&&monitorUrlLists.size()!=0) {
							previewWithStreamUrl();
						}else {
							showDirAlertWithStreamUrl();	
						}
					}else{
						if(mListener!=null)
							mListener.showVIPAlert(getString(R.string.monitor_vip_full));
					}
				} else {
					if(mListener!=null)
						mListener.ShowToast("请先选择一个监控再进行全屏操作");
				}
			}
		} else if (id == R.id.jiankong_surfaceView) {
			if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
				if(mListener!=null)
					mListener.ShowToast("极速模式请点击视频右下方全屏");		
			}else {
				if (isPlay) {
					if(isVip){
						isJump = true;
						showAlert=false;
						if (monitorUrlLists!=null&&monitorUrlLists.size()!=0) {
							previewWithStreamUrl();
						}else {
							showDirAlertWithStreamUrl();
						}
					}else {
						if(mListener!=null)
							mListener.showVIPAlert(getString(R.string.monitor_vip_full));
					}
				}else {
					if(mListener!=null)
						mListener.ShowToast("请先选择一个监控再进行全屏操作");
				}
			}
		}
	}


	/**
	 * Handles the stream button, accepting at most one click per 1000 ms. A visible web view, or a
	 * playing camera with web lines, opens the line dialog; when nothing plays, only the button
	 * label flips; a playing camera without web lines flips which and restarts on the same SDK.
	 */
	public void changeRefresh(String showText){
		long time=System.currentTimeMillis();
		if(time-clickTime<=1000){
			if(mListener!=null)
				mListener.ShowToast("点击过快，请稍后重试");
		}else {
			clickTime=time;

			if (x5Web!=null&&x5Web.getVisibility()==View.VISIBLE) {
				if (streamUrls!=null&&streamUrls.size()>0) {
					showAlert=true;
					previewWithStreamUrl();	
				}else {
					showAlert=true;
					getmonitorpreview();
				}
			}else {
				if (!isPlay) {
					if (showText.contains(getString(R.string.monitor_ming_refresh_qingxi))) {
						mListener.changeBtnText(getString(R.string.monitor_ming_refresh_new));
					}else if (showText.contains(getString(R.string.monitor_ming_refresh_new))) {
						mListener.changeBtnText(getString(R.string.monitor_ming_refresh_qingxi));
					}
				}else {
					if (streamLength>0) {
						if (streamUrls!=null&&streamUrls.size()>0) {
							showAlert=true;
							previewWithStreamUrl();	
						}else {
							showAlert=true;
							getmonitorpreview();
						}
					}else {
						// The label flips to the other stream and which follows it, e.g. a label
						// containing the monitor_ming_refresh_new text becomes the qingxi text
						// with which 0.
						if (showText.contains(getString(R.string.monitor_ming_refresh_new))) {
							mListener.changeBtnText(getString(R.string.monitor_ming_refresh_qingxi));
							which=0;
						}else if (showText.contains(getString(R.string.monitor_ming_refresh_qingxi))) {
							mListener.changeBtnText(getString(R.string.monitor_ming_refresh_new));
							which=1;
						}
						if(previewUrl.startsWith("showdahua.view")){
							changeDahuaQinxi();
						}else{
							loginPlay();
						}
					}

				}
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnFragmentInteractionListener, or attaching throws
		// ClassCastException with the activity's name.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detachment mListener is null; several calls in this class use it without a null
		// check and so must run only while the fragment is attached.
		mListener = null;
	}

	// 海康云台拖动控制
	private View.OnTouchListener PTZ_Listener = new View.OnTouchListener() {
		// Turns a drag into HCNetSDK pan and tilt commands: once the finger is more than
		// FLING_MIN_DISTANCE from the touch-down point, the larger axis picks the command, which
		// is sent again on every further move, and ACTION_UP sends the last command with the stop
		// flag.
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = (int) event.getX();
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, staute, 1)) {
					Log.e(TAG, "stop staute failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
				}else {
					Log.i(TAG, "stop staute succ");
				}
				Log.e("stop", "*****停止方向为********"+staute);
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				int xx = x - startX;
				int yy = y - startY;
				// Squared distances avoid a square root: a drag of (-60, 10) gives 3700, above
				// 2500, and since |-60| > |10| with x negative, command 23, logged as PAN_LEFT, is
				// sent.
				if (xx * xx + yy * yy > FLING_MIN_DISTANCE * FLING_MIN_DISTANCE) {
					if (Math.abs(xx) > Math.abs(yy)) {
						if (xx < 0) {
							staute = 23;
							if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 23, 0)) {
								Log.e(TAG, "start PAN_LEFT failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
							}else {
								Log.i(TAG, "start PAN_LEFT succ");
							}
						}else {
							staute = 24;
							if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 24, 0)) {
								Log.e(TAG, "start PAN_RIGHT failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
							}else {
								Log.i(TAG, "start PAN_RIGHT succ");
							}
						}
					}else {
						// Screen y grows downward, so a downward drag sends the command logged as
						// TILT_DOWN.
						if (yy > 0) {
							staute = 22;
							if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 22, 0)) {
								Log.e(TAG, "start TILT_DOWN failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
							}else {
								Log.i(TAG, "start TILT_DOWN succ");
							}
						}else {
							staute = 21;
							if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 21, 0)) {
								Log.e(TAG, "start TILT_UP failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
							}else {
								Log.i(TAG, "start TILT_UP succ");
							}
						}
					}
				}
				break;
			default:
				break;
			}
			// Returning true consumes the gesture, so ACTION_MOVE and ACTION_UP keep arriving
			// after ACTION_DOWN.
			return true;
		}
	};

	/**
	 * Bound to the looper of the thread that constructs the fragment, it carries background and
	 * timer results to the UI: 111, 222, 888 and 999 end zoom pulses; 333 and 444 show connection
	 * and login errors; 777 and 666 show and dismiss the progress dialog; 2718 and
	 * MESSAGE_NOT_VIP_STOP end a time-limited session; 555 and MESSAGE_REFRESH_PLAY_RIGHT ask the
	 * listener to check rights again.
	 */
	@SuppressLint({"HandlerLeak", "ShowToast"})
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 111 && msg.arg1 == 1) {
				if(!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 11, start_in))
				{
					Log.e(TAG, "stop ZOOM_IN failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
				}else{
					Log.i(TAG, "stop ZOOM_IN succ");
				}
				start_in = 0;
			} else if ((msg.what == 222) & (msg.arg1 == 1)) {
				if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 12, start_out)) {
					Log.e(TAG, "stop ZOOM_OUT failed with error code: "+HCNetSDK.getInstance().NET_DVR_GetLastError());
				}else{
					Log.i(TAG, "stop ZOOM_OUT succ");
				}
				start_out = 0;
			} else if (msg.what == 333) {
				if(mListener!=null)
					mListener.ShowToast(getString(R.string.monitor_toast_lianjienot));
			} else if (msg.what == 2718) {
				// The time limit stops HCNetSDK playback and sets video_bl, so onPause and the
				// timers do nothing more, then closes the activity.
				if(mListener!=null)
					mListener.ShowToast(getString(R.string.monitor_toast_memf));
				stopPreview();
				video_bl = true;
				getMyActivity().finish();
			} else if (msg.what == 444) {
				if(mListener!=null)
					mListener.ShowToast(getString(R.string.monitor_toast_dengrunot));
			} else if (msg.what == 555) {
				// Only the user type 家长 queries the web service again; for other user types the
				// periodic message does nothing.
				if(userType.equals("家长")){
					if(mListener!=null)
						mListener.callWebService(functionMonitorParent);	
				}
			} else if (msg.what == 666) {
				if (progressDialog != null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}else if (msg.what == 777) {
				// A new dialog is made only when none is showing, so repeated 777 messages do not
				// stack dialogs; the user cannot cancel it, and 666 dismisses it.
				if (progressDialog==null||!progressDialog.isShowing()) {
					if(getMyActivity()!=null){
						progressDialog = new ProgressDialog(getMyActivity());
						progressDialog.setMessage("正在加载监控...");
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
				}
			}else if (msg.what == 888 && msg.arg1 == 1) {
				if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel,
						4, (byte) 0, (byte) 5, (byte) 0, true))// 结束
				{
					Log.e(TAG, "stop Dahua ZOOM_ADD failed with error");
				}else{
					Log.i(TAG, "stop Dahua ZOOM_ADD succ");
				}

				start_in = 0;
			} else if (msg.what == 999 && msg.arg1 == 1) {
				if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel,
						5, (byte) 0, (byte) 5, (byte) 0, true))// 结束
				{
					Log.e(TAG, "stop Dahua ZOOM_DEC failed with error");
				}else {
					Log.i(TAG, "stop Dahua ZOOM_DEC succ");
				}

				start_out = 0;
			}else if(msg.what==MessageNumber.MESSAGE_NOT_VIP_STOP){
				if(mListener!=null)
					mListener.ShowToast(getString(R.string.monitor_toast_memf));
				stopDahuaPlay();
				video_bl = true;
				getMyActivity().finish();
			}else if(msg.what==MessageNumber.MESSAGE_REFRESH_PLAY_RIGHT){
				if(userType.equals("家长")){
					if(mListener!=null)
						mListener.callWebService(functionMonitorParent);
				}
			}
		}
	};

	// 大华云台拖动控制
	private View.OnTouchListener Dahua_PTZ_Listener = new View.OnTouchListener() {
		// INetSDK version of PTZ_Listener: the same 50-pixel threshold picks commands 0 to 3 by
		// axis and sign, a drag with equal |x| and |y| sends nothing, and ACTION_UP sends
		// direction again with the stop flag.
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startXd = (int) event.getX();
				startYd = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel,
						direction, (byte) 0, (byte) 0, (byte) 0, true)) {
					Log.i(TAG, "start PAN_RIGHT succ");
				}else {
					Log.e(TAG, "start PAN_RIGHT failed with error code: "+INetSDK.GetLastError());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int X = (int) event.getX();
				int Y = (int) event.getY();
				int xx = X - startXd;
				int yy = Y - startYd;
				if (xx * xx + yy * yy > FLING_MIN_DISTANCE * FLING_MIN_DISTANCE) {
					if (Math.abs(xx) > Math.abs(yy)) {
						if (xx < 0) {
							direction = 2;
							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 2, (byte) 0, (byte) 5, (byte) 0, false);
						}else {
							direction = 3;
							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 3, (byte) 0, (byte) 5, (byte) 0, false);
						}
					}else if (Math.abs(xx) < Math.abs(yy)) {
						Log.i(TAG, "纵向移动");
						if (yy > 0) {
							direction = 1;
							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 1, (byte) 0, (byte) 5, (byte) 0, false);
						}else {
							direction = 0;
							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 0, (byte) 0, (byte) 5, (byte) 0, false);
						}
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	private static FileOutputStream m_Fout;
	private boolean bRecordFlag = false;
	private int nCurVolume = -1;
	/**
	 * Channel used by all INetSDK calls; StartRealPlay parses it from monitorChannel and keeps the
	 * previous value, initially 1, when parsing fails.
	 */
	private int intChannel = 1;
    private static final byte m_bSize=5;
	private boolean m_bSoundOn = true;
	// 声明变量
	private static int nPort = IPlaySDK.PLAYGetFreePort();
	/**
	 * INetSDK real-play handle, 0 when nothing plays; being static, it outlives any one fragment.
	 */
	private static long lRealHandle = 0;
	/**
	 * Whether the current camera plays audio; set for each start and read by the data callback,
	 * stopPlay and the volume keys.
	 */
	public static boolean soundswith = false;
	private Player m_oPlayerSDK = null;
	/**
	 * Set by onActivityResult for showdahua.view URLs; the playback thread clears it and starts
	 * playback once more.
	 */
	private boolean result=false;
	private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
	private int iFirstChannelNo = -1;
	/**
	 * Player port for the HCNetSDK stream, -1 when none is held; saved and restored with the
	 * fragment state.
	 */
	private int m_iPort = -1;
	private int thisChannelNo = -1;
	/**
	 * Looper of the current INetSDK playback thread; volatile because each new playback thread
	 * quits the previous thread's looper and onDestroy quits the last one, from different threads.
	 */
	private volatile Looper dahuaPlayLooper;
	/**
	 * True once playback has been ended for leaving, by a limit message, finishFragment or
	 * changeVideo_bl; onPause and the timer tasks then do nothing.
	 */
	private boolean video_bl;

	/**
	 * Same timer policy as StartPreview, but on the INetSDK timers, whose messages stop INetSDK
	 * playback.
	 */
	private void limitPlay() {
		if(userType.equals("教师")){
			addDahuatimer(INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
		}else{
			if(!isVip){
				addDahuaLim(TIME_NO_VIP);
			}else{
				addDahuatimer(INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
			}
		}	
	}

	Timer limtimer_dahua = new Timer();//非vip用户限时播放计时
	TimerTask limtask_dahua = null;

	/**
	 * Replaces any pending limit task with one that fires once after timed ms; the Timer thread
	 * only posts a message, so stopping happens on the handler's thread. Once onDestroy has nulled
	 * the timer, nothing is scheduled.
	 */
	private void addDahuaLim(long timed) {
		if (limtimer_dahua != null) {
			if (limtask_dahua != null) {
				limtask_dahua.cancel();
			}
			limtask_dahua = new TimerTask(){
				@Override
				public void run() {
					if (!video_bl) {
						Message message =new Message();
						message.what=MessageNumber.MESSAGE_NOT_VIP_STOP;
						handler.sendMessage(message);	
					}
				}  
			};  
			limtimer_dahua.schedule(limtask_dahua, timed);
		}
	}

	Timer timer_dahua = new Timer();
	TimerTask task_dahua = null;
	// 定时刷新播放权限
	private void addDahuatimer(long timed1, long timed2) {
		// Repeating refresh: first after timed1 ms, then every timed2 ms, until the task is
		// replaced or the timer is cancelled.
		if (timer_dahua != null) {
			if (task_dahua != null) {
				task_dahua.cancel();
			}
			// 新建一个任务
			task_dahua = new TimerTask() {
				@Override
				public void run() {
					if (!video_bl) {
						Message message =new Message();
						message.what=MessageNumber.MESSAGE_REFRESH_PLAY_RIGHT;
						handler.sendMessage(message);	
					}
				}
			};
			timer_dahua.schedule(task_dahua, timed1, timed2);
		}
	}

	/**
	 * Sends nControl with the stop flag set only for ACTION_UP, so a press and release start and
	 * stop one movement; the result is only logged, and false is always returned.
	 */
	public boolean PTZControl(MotionEvent event, int nChn, int nControl,byte param1, byte param2) {
		int nAction = event.getAction();
		boolean nStop = (nAction == MotionEvent.ACTION_UP);
		boolean zRet = INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, nChn,
				nControl, param1, param2, (byte) 0, nStop);
		Log.i(TAG, "是否成功:"+zRet);
		return false;
	}

	/**
	 * Sound and timer setup run only on the first INetSDK start of this fragment; later starts
	 * only show the dialog, stop the current stream, parse the URL again and restart playback.
	 */
	public void startDahuaPreview(int which, int positions) {
		if(isFirst){
			settingPlaySound();
			limitPlay();
		}
		handler.sendEmptyMessage(777);
		stopPreview();
		initData(which,positions);
		/**大华监控线程*/
		initMonitorData();
	}

	@Override
	public void onDestroy()
	{
		mListener=null;
		if(progressDialog!=null&&progressDialog.isShowing())
			progressDialog.dismiss();
		// Cancelling and nulling all four timers ends their threads and turns later add calls into
		// no-ops through their null checks; quitting the looper lets the INetSDK playback thread
		// end.
		timer.cancel();
		timer = null;
		limtimer.cancel();
		limtimer = null;
		timer_dahua.cancel();
		timer_dahua = null;
		limtimer_dahua.cancel();
		limtimer_dahua = null;
		if (dahuaPlayLooper != null) {
			dahuaPlayLooper.quit();
		}
	    super.onDestroy();
	}

	/**
	 * Same URL parsing as StartPreview; for a position out of range it only shows a toast, and the
	 * caller still goes on with the previous monitor fields.
	 */
	private void initData(int playWhich,int positions) {
		if(monitorUrlList_pre != null&&monitorUrlList_pre.size()> positions){
			String url = monitorUrlList_pre.get(positions);
			String tempIP = url.substring(url.indexOf("ip="));
			monitorIP = tempIP.substring(3, tempIP.indexOf("&"));
			String tempPort = url.substring(url.indexOf("port="));
			monitorPort = tempPort.substring(5, tempPort.indexOf("&"));
			String tempUser = url.substring(url.indexOf("username="));
			monitorUser = tempUser.substring(9, tempUser.indexOf("&"));
			String tempPassword = url.substring(url.indexOf("password="));
			monitorPwd = tempPassword.substring(9, tempPassword.indexOf("&"));
			String tempChannel = url.substring(url.indexOf("channel="));
			if (tempChannel.indexOf("&") < 0) {
				monitorChannel = tempChannel.substring(8);
			}else{
				monitorChannel = tempChannel.substring(8,
						tempChannel.indexOf("&"));
			}
	
			which = playWhich;
			size = positions;
			if (which == 0) {
				mListener.changeBtnText(getString(R.string.monitor_ming_refresh_qingxi));
			} else if (which == 1) {
				mListener.changeBtnText(getString(R.string.monitor_ming_refresh_new));
			}
		}else {
			if(mListener!=null)
				mListener.ShowToast("当前播放线路为空");
		}
	}
	/**
	 * Decides soundswith by the same rule as StartPreview, without saving the volume, and clears
	 * isFirst so this runs once per fragment.
	 */
	private void settingPlaySound(){
		if (userType.equals("教师")) {
			soundswith = true;
			initSoundBar();
		} else if (monitorList_pre != null&&monitorList_pre.size()> size&&monitorList_pre.get(size).equals("校内电视台")) {
			soundswith = true;
			initSoundBar();
		} else {
			soundswith = false;
			initSoundBar();
		}
		isFirst = false;
	}

	private AudioManager mAudioManager ;
	private int current = 0;
	/**
	 * Fetches the system AudioManager, which the volume keys and stopPlay use.
	 */
	private void initSoundBar(){
		mAudioManager = (AudioManager)getMyActivity().
				getSystemService(Activity.AUDIO_SERVICE);
	}

	private boolean initeDahuaActivity() {
		surfaceView.getHolder().addCallback(this);
		return true;
	}

	/**
	 * Starts INetSDK playback in the background: it stops any stream, builds a DahuaMonitorLogin
	 * from the parsed fields, loads the native libraries and registers the surface callback, then
	 * starts a looper thread for real play and, on the task thread, queries the encode capability
	 * when nStreaMask is 0.
	 */
	private void initMonitorData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				stopPreview();
				new DahuaMonitorLogin(monitorIP, monitorPort, monitorUser, monitorPwd, monitorChannel);
				INetSDK.LoadLibrarys();
				if (!initeDahuaActivity()) {
					getMyActivity().finish();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Gives this thread a message queue. Looper.loop then blocks, so the
							// thread stays alive after playback has started, until the next start or
							// destroy quits it.
							Looper.prepare();
							// Only the newest playback thread keeps a running looper: the previous
							// thread's looper is quit before this one is recorded.
							if (dahuaPlayLooper != null) {
								dahuaPlayLooper.quit();
							}
							dahuaPlayLooper = Looper.myLooper();
							// which + 2 is the stream type passed to RealPlayEx, so which 0 gives
							// 2 and which 1 gives 3.
							if (StartRealPlay(which + 2)) {
								m_callback = new TestRealDataCallBackEx();
								m_VideoCallback = new TestVideoDataCallBack();
								// The data callback is attached only to a live handle; raw data
								// then reaches IPlaySDK through TestRealDataCallBackEx.
								if (lRealHandle != 0) {
									INetSDK.SetRealDataCallBackEx(lRealHandle, m_callback, 1);
								}
								// If the fragment was detached during the start, the new stream is
								// stopped at once.
								if (mListener == null || getMyActivity() == null) {
									stopDahuaPlay();
								}
								// result is cleared before the restart, so the nested start does
								// not restart again.
								if (result) {
									result = false;
									startDahuaPreview(which, size);
								} else {
									handler.sendEmptyMessage(666);
								}
							}
							Looper.loop();
						}
					}).start();
					// 查询设备编码能力
					int nStreaMask = DahuaMonitorLogin.nStreaMask;
					if (nStreaMask == 0) {
						SDKDEV_DSP_ENCODECAP_EX stEncodeCapOld = new SDKDEV_DSP_ENCODECAP_EX();
						CFG_DSPENCODECAP_INFO stEncodeCapNew = new CFG_DSPENCODECAP_INFO();
						// Tries the QueryDevState form first with a 6000 ms timeout and falls back
						// to getDevConfig; the stream capability read stays local to each branch.
						if (INetSDK.QueryDevState(DahuaMonitorLogin.m_loginHandle, 45, stEncodeCapOld, 6000)) {
							int dwStreamCap = stEncodeCapOld.dwStreamCap;
						} else if (getDevConfig(FinalVar.CFG_CMD_HDVR_DSP, stEncodeCapNew,
								DahuaMonitorLogin.m_loginHandle, intChannel, 71680)) {
							int dwStreamCap = stEncodeCapNew.dwStreamCap;
						}
					}
				}
				return null;
			}
		}.execute();
	}

	// 大华监控切换码流
	private void changeDahuaQinxi() {
		// Restarts INetSDK playback with the current which on the existing login, using the same
		// looper-thread pattern as initMonitorData but without login, library loading or the
		// result restart.
		handler.sendEmptyMessage(777);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				stopPreview();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						if (dahuaPlayLooper != null) {
							dahuaPlayLooper.quit();
						}
						dahuaPlayLooper = Looper.myLooper();
						if (StartRealPlay(which + 2)) {
							m_callback = new TestRealDataCallBackEx();
							m_VideoCallback = new TestVideoDataCallBack();
							if (lRealHandle != 0) {
								INetSDK.SetRealDataCallBackEx(lRealHandle, m_callback, 1);
							}
							if (mListener == null || getMyActivity() == null) {
								stopDahuaPlay();
							}
							handler.sendEmptyMessage(666);
						}
						Looper.loop();
					}
				}).start();
				return null;
			}
		}.execute();
	}

	private static final int REQUEST_HAIKANG_PLACEHOLDER_UNUSED = 0;

	private TestRealDataCallBackEx m_callback = new TestRealDataCallBackEx();
	private TestVideoDataCallBack m_VideoCallback = new TestVideoDataCallBack();

	/**
	 * Lets the host change VIP status; it affects later web lines and full-screen requests and the
	 * timer choice at the next StartPreview.
	 */
	public void changeVip(boolean isVip) {
		this.isVip = isVip;
	}

	/**
	 * Callbacks the host must provide: canPlay returning true blocks playback with the times-limit
	 * alert, getBtnText is read to choose the stream, and changeBtnText is called to keep the
	 * button in step with which.
	 */
	public interface OnFragmentInteractionListener {
		public int getWidth();
		public String getBtnText();
		public Intent getFullIntent(String url,Bundle bundle);
		public void changeBtnText(String showText);
		public void changeTitle(String title);
		public void ShowToast(String toast);
		public void addPlayCount();
		public boolean canPlay();
		public void callWebService(String method);
		public void showVIPAlert(String details);
	}
	public void changeVideo_bl(boolean i){
		video_bl=i;
	}
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Binds the new surface to the player of the current camera: IPlaySDK's static port for
		// showdahua.view URLs, otherwise the Player port once processRealData has taken one.
		if(monitorUrlList_pre != null&&monitorUrlList_pre.size()> size&&monitorUrlList_pre.get(size).startsWith("showdahua.view")){
			IPlaySDK.InitSurface(nPort, surfaceView);
		}else {
			if (-1 == m_iPort) {
				return;
			}
	
			Surface surface = holder.getSurface();
			if (m_oPlayerSDK != null && surface.isValid()) {
				if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, holder)) {
					Log.e(TAG, "Player setVideoWindow failed!");
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the Player window so it stops drawing on a released surface; IPlaySDK is not
		// told.
		if ((-1 != m_iPort) && (null != m_oPlayerSDK) && holder.getSurface().isValid()) {
			if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
				Log.e(TAG, "Player setVideoWindow failed!");
			}
		}
	}
	
	/**
	 * Opens an INetSDK real-play session and connects it to IPlaySDK: open the stream with a 2 MiB
	 * buffer, play on the surface, then share the sound. Each failed step undoes the earlier ones
	 * and sets lRealHandle to 0; returns true only when all steps succeed.
	 */
	public boolean StartRealPlay(int nStreamType)
	{
		boolean ok = false;
		try {
			intChannel=Integer.parseInt(monitorChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("guggle", "intChannel是"+intChannel+"nStreamType是"+nStreamType);
		lRealHandle = INetSDK.RealPlayEx(DahuaMonitorLogin.m_loginHandle, intChannel, nStreamType);
		Log.e("guggle", "lRealHandle是"+lRealHandle+"nport是"+nPort);
		if (0 == lRealHandle)
		{
			handler.sendEmptyMessage(666);
			if(mListener!=null)
				mListener.ShowToast("监控播放失败,请重试");
		}
		else
		{
			boolean bOpenRet = IPlaySDK.PLAYOpenStream(nPort, null, 0, 2*1024*1024) != 0;
			if (bOpenRet)
			{
				boolean bPlayRet = IPlaySDK.PLAYPlay(nPort, surfaceView) != 0;
				if (bPlayRet)
				{
					//打开音频
					boolean bSuccess = IPlaySDK.PLAYPlaySoundShare(nPort) != 0;
					if(!bSuccess) 
					{
						IPlaySDK.PLAYStop(nPort);
						IPlaySDK.PLAYCloseStream(nPort);
						INetSDK.StopRealPlayEx(lRealHandle);
						lRealHandle = 0;
					}
					else
					{
						// The first successful start records the player volume; later starts apply
						// that recorded value.
						if(-1 == nCurVolume) 
						{
							nCurVolume = IPlaySDK.PLAYGetVolume(nPort);
						}
						else 
						{
							IPlaySDK.PLAYSetVolume(nPort, nCurVolume);
						}
						if(monitorUrlList_pre != null&&monitorUrlList_pre.size()> size){
							previewUrl=monitorUrlList_pre.get(size);
						}
						isPlay=true;
						ok = true;
					}
				}
				else
				{
					IPlaySDK.PLAYCloseStream(nPort);
					INetSDK.StopRealPlayEx(lRealHandle);
					lRealHandle = 0;
					handler.sendEmptyMessage(666);
					if(mListener!=null)
						mListener.ShowToast("监控播放失败,请重试");
				}
			}
			else
			{
				INetSDK.StopRealPlayEx(lRealHandle);
				lRealHandle = 0;
				handler.sendEmptyMessage(666);
				if(mListener!=null)
					mListener.ShowToast("获取数据流失败,请重试");
			}
		}
		return ok;
	}
	
	/**
	 * Does nothing without a live handle; otherwise stops the player, sound, stream, recording and
	 * real play in that order, and clears the handle and isPlay even when a step throws.
	 */
	private void stopDahuaPlay()
	{
		if(lRealHandle != 0)
		{
			try { 
				IPlaySDK.PLAYStop(nPort);
				IPlaySDK.PLAYStopSoundShare(nPort);
				IPlaySDK.PLAYCloseStream(nPort);
				if(bRecordFlag)
				{
					INetSDK.StopSaveRealData(lRealHandle);
					bRecordFlag = false;
				}
				INetSDK.StopRealPlayEx(lRealHandle);
				if(null != m_Fout) 
				{
					m_Fout.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			lRealHandle = 0;
			isPlay=false;
		}
	}

	/**
	 * Sends the stop to the SDK named by previewUrl's prefix; without isPlay or a previewUrl
	 * nothing is stopped.
	 */
	private void stopPreview() {
		if(isPlay&&previewUrl!=null){
			if(previewUrl.startsWith("showdahua.view")){
				stopDahuaPlay();
			}else {
				stop();
			}
		}
	}

	/**
	 * Returns the current activity and caches it, and falls back to the cached one after
	 * detachment, so finish calls from timers and threads still find an activity.
	 */
	private Activity getMyActivity(){
		Activity activity;
		if(getActivity()!=null){
			mActivity=getActivity();
			activity=getActivity();
		}
		else {
			activity=mActivity;
		}
		return activity;
	}
	public void finishFragment() {
		stopPreview();
		video_bl = true;
		getMyActivity().finish();
	}

	/**
	 * Must be forwarded by the host, and consumes every key. Volume keys change the music stream
	 * only while soundswith is set; back dismisses the loading dialog and restarts the 1000 ms
	 * click interval, or otherwise ends playback and closes the activity.
	 */
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:   
        	if (soundswith) {
        		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI); 
			}   
            break;   
        case KeyEvent.KEYCODE_VOLUME_DOWN:   
        	if (soundswith) {
        		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);   
			}
            break;
		case KeyEvent.KEYCODE_BACK:
			if (progressDialog != null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
				clickTime=System.currentTimeMillis();
			}else {
				finishFragment();				
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Reads a configuration as text into a char buffer of nBufferLen with a 10000 ms timeout, then
	 * parses it into cmdObject; true only when both steps succeed.
	 */
	@SuppressLint("UseValueOf")
	public boolean getDevConfig(String strCmd, Object cmdObject, long hHandle, int nChn, int nBufferLen)
	{
		boolean result = false;
		Integer error = new Integer(0);
		char[] szBuffer = new char[nBufferLen];
		if (INetSDK.GetNewDevConfig(hHandle, strCmd, nChn, szBuffer, nBufferLen, error, 10000) == true)
		{	
			if (INetSDK.ParseData(strCmd, szBuffer,cmdObject,null)== true)
			{
				result = true;
			}
		}
		return result;
	}
	
	Timer limtimer = new Timer();//非vip用户限时播放计时
	TimerTask limtask = null;

	/**
	 * HCNetSDK counterpart of addDahuaLim; its message 2718 stops the HCNetSDK stream.
	 */
	private void addLimtimerTask(long timed) {
		if (limtimer != null) {
			if (limtask != null) {
				limtask.cancel();
			}
			limtask = new TimerTask(){
				@Override
				public void run() {
					if (!video_bl) {
						Message message =new Message();
						message.what=2718;
						handler.sendMessage(message)	;
					}
				}  
			};  
			limtimer.schedule(limtask, timed);
		}
	}

	Timer timer = new Timer();
	TimerTask task = null;

	// 定时刷新播放权限
	private void addTimerTask(long timed1, long timed2) {
		// HCNetSDK counterpart of addDahuatimer, posting message 555.
		if (timer != null) {
			if (task != null) {
				task.cancel();
			}
			// 新建一个任务
			task = new TimerTask() {
				@Override
				public void run() {
					if (!video_bl) {
						Message message =new Message();
						message.what=555;
						handler.sendMessage(message)	;
					}
				}
			};
			timer.schedule(task, timed1, timed2);
		}
	}
	
	/**
	 * Saves the music-stream volume so stopPlay can restore it after a stream with sound.
	 */
	private void sound() {
		mAudioManager = (AudioManager)getMyActivity().
				getSystemService(Activity.AUDIO_SERVICE);
		current =mAudioManager.getStreamVolume  (AudioManager.STREAM_MUSIC);

	}

	/**
	 * With m_bSoundOn set, starts Player sound on the current port and clears the flag; with the
	 * flag clear, stops the sound.
	 */
	private void listener() {
		if(!m_bSoundOn)
		{
			m_oPlayerSDK.stopSound();
		}
		else
		{
			m_oPlayerSDK.playSound(m_iPort);
			m_bSoundOn = false;
		}
	}
}
