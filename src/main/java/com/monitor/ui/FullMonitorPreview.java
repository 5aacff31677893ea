/*
 * Plays one camera stream full-screen and lets the user zoom, pan by dragging, switch stream
 * quality and step to the previous or next camera in a list passed in the arguments. A "url"
 * starting with "showdahua.view" is played through DahuaMonitorLogin, INetSDK.RealPlayEx and
 * IPlaySDK drawing on the SurfaceView. Any other url is played through an HCNetSDK login,
 * NET_DVR_RealPlay_V30 and the Player fed from a data callback. The connection fields come from
 * the arguments and are cut again from monitorUrlList on every camera switch, and the new URL's
 * prefix picks the path again. Timers, SDK threads and delayed zoom stops reach the UI through one
 * Handler. The host activity must implement OnHcnetPreViewListener; it receives toasts, progress
 * requests, play counts and web-service calls, and gets which, positions and url back as the
 * activity result.
 */
package com.monitor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import com.monitor.utils.DahuaMonitorLogin;
import com.monitor.utils.MessageNumber;
import com.monitor.utils.StatedFragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

/**
 * The GestureDetector callbacks below all return false or do nothing. Drags and taps are handled
 * by the two OnTouchListeners set on the surface, and list clicks by onItemClick.
 */
public class FullMonitorPreview extends StatedFragment
		implements AdapterView.OnItemClickListener, GestureDetector.OnGestureListener {
	
	private final String TAG = "MonitorPreview";
	
	/**
	 * Root view inflated in onCreateView; findViews and initDate look up children in it, so both
	 * must run after the inflate.
	 */
	private View view;
	/**
	 * Cached by onCreateView and getMyActivity so the activity can still be finished or used after
	 * getActivity() returns null.
	 */
	private Activity mActivity;
	
	/** 监控名称列表 **/
	private ArrayList<String> monitorList;
	/** 播放地址列表 **/
	private ArrayList<String> monitorUrlList;
	/** 播放地址码流列表 **/
	private ArrayList<String> bitStreamList;
	
	private LinearLayout sound_layout;
	private ImageView sound_photo, back_new;
	private SeekBar soundBar;
	
	private AudioManager mAudioManager;
	private ListView list;
	
	/**
	 * Read by listener(): true makes it call playSound and clear the flag, false makes it call
	 * stopSound. The HCNetSDK data callback sets it back to true before each call while soundswith
	 * holds.
	 */
	private boolean m_bSoundOn = true;
	
	private Resources resources;
	private Drawable j_Drawable, y_Drawable;
	private SimpleAdapter adapter;
	/**
	 * start_in and start_out are 0 when idle and 1 while a zoom burst runs, so a press before the
	 * queued stop arrives is ignored. sleep_in and sleep_out are the delays in milliseconds before
	 * that stop: 50 at first, plus 400 per press, and back to 50 on each camera switch, so
	 * successive bursts last 50, 450 and 850 ms. current and max hold volumes read in sound(), and
	 * currentss keeps the level the mute icon restores.
	 */
	private int line_times = 0, start_out = 0, sleep_in = 50, sleep_out = 50,
			current = 0, max = 0, currentss = 0;
	/**
	 * Left at its default 0 until a zoom-in starts, and follows the same rules as start_out.
	 */
	private int start_in;
	private TextView name;
	/**
	 * Label resource ids for the five control-list rows, in the order onItemClick handles them:
	 * stream toggle, zoom in, zoom out, previous, next. Entry 0 is overwritten at runtime by
	 * initData, initdata and onItemClick, so later reads see the current label rather than the
	 * initial one.
	 */
	private int[] namestr = {R.string.monitor_ming_refresh_new,
			R.string.monitor_ming_zoom_in, R.string.monitor_ming_zoom_out,
			R.string.monitor_ming_up_new, R.string.monitor_ming_next_new};
	/**
	 * Icons matched to namestr by index; both arrays must keep the same length because the loops
	 * index drawable_2 within namestr's bounds.
	 */
	private int[] drawable_2 = {R.drawable.refresh_new, R.drawable.zoom_in,
			R.drawable.zoom_out, R.drawable.up_new, R.drawable.next_new};
	/**
	 * Backing rows for the SimpleAdapter, each a map with keys "drawable" and "namestr".
	 * onItemClick replaces row 0 in place and then notifies the adapter.
	 */
	private ArrayList<Map<String, Object>> oList;
	private Button refreshBtn,ZoomInBtn,ZoomOutBtn,nextChangeBtn,upChangeBtn;
	
	/** 是否正常退出 **/
	private boolean sound_bl = false, video_bl ,is_pause;
	/**
	 * Static, so its value is shared by every instance and outlives this fragment. True means the
	 * current camera has volume controls, and the volume keys, onResume, stopPlay and the HCNetSDK
	 * data callback all check it. It is set on entry and on every switch: always true for userType
	 * "教师", otherwise true only for the camera named "校内电视台".
	 */
	public static boolean soundswith = false;
	/**
	 * positions indexes monitorList, monitorUrlList and bitStreamList together, so all three must
	 * be parallel and non-empty. which is 0 or 1: the INetSDK path requests stream type which + 2,
	 * and the HCNetSDK path puts it in bit 31 of lLinkMode.
	 */
	private int positions, which;
	/**
	 * URL of the camera last started. StartRealPlay and play() update it only on success, so the
	 * prefix checks in the stop, pause and back handling pick the path that is actually playing.
	 */
	private String previewUrl;
	
	/** 功能──监控播放 **/
	private String functionMonitor = "getVideoDevice1", functionMonitorParent = "getFMVideoDevice";
	
	/** 大华不付费用户播放时间 **/
	private final long TIME_NO_VIP = 1000 * 60, INTERVAL_GET_MONITOR_INFO =  1000 * 60 * 10;
	/** 动画控制 **/
	LinearLayout control_all = null;
	/**
	 * Loaded again by initAnimations on every showOrHide call.
	 */
	private Animation mShowAction, mHiddenAction;
	private final int ENTRABCE_TIME = 2, NO_OPERATION_TIME = 5;
	/**
	 * visibility records whether control_all is shown, and the touch listeners read it to toggle
	 * the panel on a tap. isFirst makes hideLater skip the cancel on its first call and is saved
	 * across state restore.
	 */
	private boolean visibility = true,isFirst = true;
	protected static final float FLING_MIN_DISTANCE = 50.0f;
	protected static final float FLING_MIN_VELOCITY = 0;
	
	
	/**
	 * Set in onAttach and cleared in onDestroy. Background threads test it for null before each
	 * call, which is how late SDK results are dropped after destruction.
	 */
	private OnHcnetPreViewListener listener;
	/**
	 * Reused by both exit paths; each one puts the same three keys before setting the result.
	 */
	private Intent resuleIntent = new Intent();
	/**
	 * Compared against "教师" and "家長"-style literals such as "家长" in the handler; each defaults to
	 * "" when the argument is absent.
	 */
	private String userType, schoolID, userID;
	/** 判断是否是VIP **/
	private Boolean isvip;
	
	/**
	 * Drag state for PTZ_Listener: startX and startY are the ACTION_DOWN point, and staute is the
	 * PTZ command last started. staute is reset to 0 on each press, so 0 at release means no drag
	 * passed the threshold.
	 */
	int startX, startY, staute;

	// /////////////////////////////// 大华 //////////////////////////////////
	/** 是否正在录像 **/
	private boolean bRecordFlag = false;
	/** 当前音量值 **/
	private int nCurVolume = -1;
	/** 播放监控，设备的通道 **/
	private int intChannel = 1;
	/**
	 * Last level read back from STREAM_MUSIC; the mute toggle copies it into currentss when it is
	 * non-zero.
	 */
	private int currentVolumn = 0;
	/**
	 * True while m_timer is counting; hideLater cancels the old timer only when this is set.
	 */
	boolean threadFlag = false;

	private static final byte m_bSize = 5;
	/**
	 * Static, so it is shared by every instance. stopDahuaPlay closes it, and
	 * TestVideoDataCallBack writes to it whenever it is not null.
	 */
	static FileOutputStream m_Fout;
	/**
	 * Static INetSDK real-play handle; 0 means nothing is playing on that path. stopDahuaPlay
	 * resets it to 0, so repeated stops do nothing.
	 */
	static long lRealHandle = 0;
	/**
	 * Static and fetched once when the class loads, so every instance and every camera switch
	 * renders through the same IPlaySDK port.
	 */
	static int nPort = IPlaySDK.PLAYGetFreePort(); // 获取可用端口
	/**
	 * Replaced with a new instance after each successful StartRealPlay, and the new instance is
	 * the one passed to SetRealDataCallBackEx.
	 */
	TestRealDataCallBackEx m_callback = new TestRealDataCallBackEx();
	TestVideoDataCallBack m_VideoCallback = new TestVideoDataCallBack();
	/**
	 * Player singleton set by initeSdk. processRealData, listener() and stopPlay dereference it,
	 * so initeSdk must succeed before HCNetSDK data arrives.
	 */
	private Player m_oPlayerSDK = null;
	private SurfaceView m_PlayView;
	/**
	 * Filled by NET_DVR_Login_V30 in loginDevice and replaced on every login.
	 */
	private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;

	/**
	 * Written by play() from the device's IP channel config.
	 */
	private int iFirstChannelNo = -1;

	/**
	 * HCNetSDK login id, -1 when logged out. loginMonitor logs out and in again when it is already
	 * set, and loginPlay resets it to -1 before calling play().
	 */
	private int m_iLogID = -1;
	/**
	 * -1 when no preview runs. stopPlay does nothing in that state, and the surface callback
	 * starts play() only in that state.
	 */
	private int m_iPlayID = -1; // return by NET_DVR_RealPlay_V30
	private int m_iPlaybackID = -1; // return by NET_DVR_PlayBackByTime 或
									// NET_DVR_PlayBackByName
	private int m_iPort = -1; // play port

	/**
	 * Channel the preview was opened on, set only after NET_DVR_RealPlay_V30 succeeds. Every
	 * HCNetSDK pan and zoom command targets it, so until then those commands go to -1.
	 */
	private int thisChannelNo = -1;

	/**
	 * Looper of the current INetSDK play thread. It is volatile because the play thread writes it
	 * and onDestroy quits it from the main thread. Starting a new play thread ends the loop of the
	 * one before it.
	 */
	private volatile Looper dahuaPlayLooper;
	/**
	 * Kept so initeActivity and changePlay can remove the previous callback before adding a new
	 * one. Without the removal, each restart would add one more callback to the same holder.
	 */
	private SurfaceHolder.Callback hcnetSurfaceCallback;
	private SurfaceHolder.Callback dahuaSurfaceCallback;

	// ///////////////////////////////////////////////////////////////////////////////////////
	
	public FullMonitorPreview() {
	}
	
	/**
	 * Passes the argument bundle to StatedFragment; onCreateView reads it back with getArguments.
	 */
	public FullMonitorPreview(Bundle args) {
		super(args);
	}
	
	/**
	 * Reads all camera and user fields from the arguments, inflates the layout and binds the
	 * views. It then starts the INetSDK path through dahuaPreview or the HCNetSDK path through
	 * hcnetPreview, according to the url prefix. With no url it asks the host to toast and
	 * finishes the activity; on every path the control panel starts hidden.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Cached before getMyActivity is used below, so the cache is filled even if the fragment
		// is detached later.
		mActivity = getActivity();
		
		mAudioManager = (AudioManager) getMyActivity().getSystemService(
				Context.AUDIO_SERVICE);// 加载声音控制器
		
		Bundle bundle = getArguments();
		// Without arguments every field keeps its default, previewUrl stays null, and the else
		// branch below finishes the activity.
		if(bundle != null) {
			previewUrl = bundle.getString("url");
			monitorIP = bundle.getString("ip");
			monitorPort = bundle.getString("port");
			monitorUser = bundle.getString("userName");
			monitorPwd = bundle.getString("password");
			monitorChannel = bundle.getString("channel");
			which = bundle.getInt("which", 0);
			positions = bundle.getInt("positions", 0);
			streamUrl = bundle.getStringArrayList("streamUrls");
			monitorList = bundle.getStringArrayList("monitorList");
			monitorUrlList = bundle.getStringArrayList("monitorUrlList");
			bitStreamList = bundle.getStringArrayList("monitorBitStreams");
			userType = bundle.getString("userType", "");
			schoolID = bundle.getString("schoolID", "");
			userID = bundle.getString("userID", "");
			isvip = bundle.getBoolean("isvip",false);
		}
		
		view = inflater.inflate(R.layout.hcnet_monitor_preview_hide, container, false);
        findViews();
        
		// showProgress is sent before either path starts; each path clears it with dismissProgress
		// once playback has started or failed.
		if (previewUrl != null) {
	    	if(listener != null) {
	        	listener.showProgress();
	        }
			if (previewUrl.startsWith("showdahua.view")) {
				
				dahuaPreview();
			} else {
				
				hcnetPreview();
			}
		} else if (previewUrl == null) {
			
			// 返回监控列表界面
			if (listener != null) {
				listener.ShowToast("无播放线路,返回预览界面");
			}
			mActivity.finish();
		}
		// Hides control_all so the video starts without the control panel; a tap on the surface
		// brings it back.
		showOrHide(1);
		return view;
	}

	/**
	 * Order matters here. initData builds oList before initViews hands it to the adapter, and
	 * settingPlaySound loads the icons the seek-bar listener uses. limitPlay then schedules the
	 * time limit, and initMonitorData starts the login and playback off the main thread.
	 */
	private void dahuaPreview() {
		
		initData();
		initViews();
		setListener();
		settingPlaySound();
		limitPlay();
		initMonitorData();
	}

	/**
	 * The volume may have changed while the fragment was paused, so the icon is picked again from
	 * the current STREAM_MUSIC level. This runs only when soundswith is true, because only then
	 * have the icons been loaded.
	 */
	@Override
	public void onResume() {

		// 自适应声音图标
		if (soundswith) {
			if (0 == mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
				sound_photo.setBackgroundDrawable(j_Drawable);
			} else {
				sound_photo.setBackgroundDrawable(y_Drawable);
			}
		}
		super.onResume();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Binds every control view and wires the back, refresh, zoom and previous/next buttons. When
	 * clicked, each button acts on the path previewUrl names at that moment.
	 */
	private void findViews() {
		if (view != null) {
			control_all = (LinearLayout) view.findViewById(R.id.lib_control_all);
			m_PlayView = (SurfaceView) view.findViewById(R.id.lib_Sur_Player);
			sound_photo = (ImageView) view.findViewById(R.id.lib_sound_photo);
			sound_layout = (LinearLayout) view.findViewById(R.id.layout_sound);
			soundBar = (SeekBar) view.findViewById(R.id.lib_sound);
			name = (TextView) view.findViewById(R.id.lib_name);
			list = (ListView) view.findViewById(R.id.lib_list);
			list.setOnItemClickListener(FullMonitorPreview.this);
			back_new = (ImageView) view.findViewById(R.id.back_full);
			refreshBtn = (Button) view.findViewById(R.id.btn_refresh_new);
			ZoomOutBtn = (Button) view.findViewById(R.id.btn_zoom_out);
			ZoomInBtn = (Button) view.findViewById(R.id.btn_zoom_in);
			upChangeBtn = (Button) view.findViewById(R.id.btn_up_change);
			nextChangeBtn = (Button) view.findViewById(R.id.btn_next_change);
			// The button label pairs which 0 with monitor_ming_refresh_qingxi and which 1 with
			// monitor_ming_refresh_new; the click handler below flips between exactly these two
			// texts.
			if (which == 0) {
				refreshBtn.setText(getString(R.string.monitor_ming_refresh_qingxi));
			} else if (which == 1) {
				refreshBtn.setText(getString(R.string.monitor_ming_refresh_new));
			}
			// Stops the current path (the HCNetSDK path also logs out) and sets video_bl so the
			// timer tasks post nothing more. It then returns which, positions and url as RESULT_OK
			// and finishes.
			back_new.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(previewUrl.startsWith("showdahua.view")) {
						stopDahuaPlay();
					} else {
						stopPlay();
						HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID);
					}
					video_bl = true;
					resuleIntent.putExtra("which", which);
					resuleIntent.putExtra("positions", positions);
					resuleIntent.putExtra("url", previewUrl);
					getMyActivity().setResult(Activity.RESULT_OK, resuleIntent);
					getMyActivity().finish();
				}
			});
			refreshBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current text decides the new which: a refresh_new label gives 0 and a
					// qingxi label gives 1. Any other text leaves which unchanged but still
					// restarts playback.
					if (refreshBtn.getText().toString()
							.equals(getString(R.string.monitor_ming_refresh_new))) {
						which = 0;
						refreshBtn.setText(getString(R.string.monitor_ming_refresh_qingxi));
					} else if (refreshBtn.getText().toString()
							.equals(getString(R.string.monitor_ming_refresh_qingxi))) {
						which = 1;
						refreshBtn.setText(getString(R.string.monitor_ming_refresh_new));
					}
					// Restarts on the same path with the new which. changePlay logs in again and
					// requests stream type which + 2; loginPlay cleans up HCNetSDK and opens a new
					// preview with which in lLinkMode.
					if (previewUrl.startsWith("showdahua.view")) {
						
						changePlay();
					} else {
						loginPlay();
					}
				}
			});
			// Zoom runs as a timed burst rather than while held. The press starts the zoom and
			// posts a message that stops it after sleep_in milliseconds.
			ZoomInBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (previewUrl.startsWith("showdahua.view")) {
						// Ignored while start_in is 1, so the stop queued by the previous press
						// has to arrive before another zoom starts.
						if (start_in == 0) {
							// The last argument false starts the command; the 888 branch of the
							// handler sends the same call with true to stop it.
							if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 4, (byte)0, (byte)5, (byte)0, false)) {
								Log.e(TAG, "start Dahuhua ZOOM_IN failed with error");
							} else {
								Log.i(TAG, "start Dahuhua ZOOM_IN succ");
							}
							start_in = 1;
							Message msg = handler.obtainMessage();
							msg.what = 888;
							msg.arg1 = start_in;
							// arg1 carries the flag value 1, and the handler stops the zoom only
							// when it sees that value.
							handler.sendMessageDelayed(msg, sleep_in);
							// Each press lengthens the next burst by 400 ms; dahuaChange and
							// hcnetChange put the delay back to 50.
							sleep_in = sleep_in + 400;
						}
						
					} else {
						if (start_in == 0) {
							// start_in is still 0 here, so this is the start call; the 111 branch
							// of the handler repeats it with start_in at 1 to stop. A failure is
							// only logged, and the stop is still queued.
							if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 11, start_in)) {
								Log.e(TAG, "start ZOOM_IN failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
							}
							start_in = 1;
							Message msg = handler.obtainMessage();
							msg.what = 111;
							msg.arg1 = start_in;
							handler.sendMessageDelayed(msg, sleep_in);
							sleep_in = sleep_in + 400;
						}
					}
				}
			});
			// Uses the same timed-burst scheme as zoom in, with start_out and sleep_out. The
			// INetSDK path uses command 5 and handler message 999; the HCNetSDK path uses command
			// 12 and message 222.
			ZoomOutBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (previewUrl.startsWith("showdahua.view")) {
						if (start_out == 0) {

							if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 5, (byte)0, (byte)5, (byte)0, false)) {
								Log.e(TAG, "start Dahuhua ZOOM_DEC failed with error");
							} else {
								Log.e(TAG, "start Dahuhua ZOOM_DEC succ");
							}
							start_out = 1;
							Message msg = handler.obtainMessage();
							msg.what = 999;
							msg.arg1 = start_out;
							handler.sendMessageDelayed(msg, sleep_out);
							sleep_out = sleep_out + 400;
						}
					} else {
						if (start_out == 0) {
							if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 12, start_out)) {
								Log.e(TAG, "start ZOOM_OUT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
							}
							start_out = 1;
							Message msg = handler.obtainMessage();
							msg.what = 222;
							msg.arg1 = start_out;
							handler.sendMessageDelayed(msg, sleep_out);
							sleep_out = sleep_out + 400;
						}
					}
				}
			});
			// Steps back one camera, wrapping to the last. The new URL's prefix picks dahuaChange
			// or hcnetChange, which switch paths if needed. Users other than "教师" get the sound
			// bar only on the "校内电视台" camera, and each of their switches is reported through
			// addPlayCount.
			upChangeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Example: with four cameras, positions 2 becomes 1, and positions 0 goes to
					// the else branch and becomes 3.
					if (positions > 0) {
						positions--;
						if (userType.equals("教师")) {
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							soundswith = true;
						} else {
							if (monitorList != null && monitorList.size() > positions && monitorList.get(positions).equals("校内电视台")) {
								initSoundBar();
								soundswith = true;
							} else {
								soundswith = false;
							}
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							listener.addPlayCount();
						}
					} else {
						positions = monitorList.size() - 1;
						if (userType.equals("教师")) {
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							soundswith = true;
						} else {
							if (monitorList != null && monitorList.size() > positions && monitorList.get(positions).equals("校内电视台")) {
								initSoundBar();
								soundswith = true;
							} else {
								soundswith = false;
							}
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							listener.addPlayCount();
						}
					}
				}
			});
			// Steps forward one camera and wraps from the last back to index 0, with the same
			// sound and play-count rules as the previous button. Example: with four cameras,
			// positions 3 becomes 0.
			nextChangeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (positions == monitorList.size() - 1) {
						positions = 0;
						
						if (userType.equals("教师")) {
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							soundswith = true;
						} else {
							if (monitorList != null && monitorList.size() > positions && monitorList.get(positions).equals("校内电视台")) {
								initSoundBar();
								soundswith = true;
							} else {
								soundswith = false;
							}
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							listener.addPlayCount();
						}
					} else {
						positions++;
						
						if (userType.equals("教师")) {
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							soundswith = true;
						} else {
							// No bounds check is needed here: positions was below size - 1 before
							// the increment, so it is still a valid index.
							if (monitorList.get(positions).equals("校内电视台")) {
								initSoundBar();
								soundswith = true;
							} else {
								soundswith = false;
							}
							if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
								dahuaChange();
							} else {
								hcnetChange();
							}
							listener.addPlayCount();
						}
					}
				}
			});
		}
	}

	/** UI数据 **/
	private void initData() {
		// Rebuilt from scratch on each call, so the adapter must be given the new list afterwards,
		// as initViews does.
		oList = new ArrayList<Map<String, Object>>();

		for (int i = 0, length = namestr.length; i < length; i++) {
			Map<String, Object> oMap = new HashMap<String, Object>();
			oMap.put("drawable", drawable_2[i]);

			// Runs on every pass but only changes entry 0. Because it runs before entry 0 is read
			// on the first pass, the first row shows qingxi when which is 1. namestr is a field,
			// so the change persists into later calls.
			if (which == 1) {
				namestr[0] = R.string.monitor_ming_refresh_qingxi;
			}
			oMap.put("namestr", getString(namestr[i]));
			oList.add(oMap);
		}
	}

	/** UI渲染 **/
	private void initViews() {
		
		// The title comes from monitorList at positions, so positions must be a valid index here.
		name.setText(monitorList.get(positions));
		adapter = new SimpleAdapter(getMyActivity(), oList, R.layout.monitor_items,
				new String[]{"drawable", "namestr"}, new int[]{R.id.image,
						R.id.tv_back});
		list.setAdapter(adapter);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		list.setDivider(new ColorDrawable(Color.GRAY));
		// Drag and tap handling on the surface for this path; hcnetPreview installs PTZ_Listener
		// instead through initeActivity.
		m_PlayView.setOnTouchListener(dahua_PTZ_Listener);
	}

	/**
	 * Loads the camera at positions into the connection fields and restarts through changePlay. A
	 * bit-stream entry of "0" or "1" sets which; any other value, or null, keeps the current one.
	 */
	private void dahuaChange() {
		
		String bitstream = bitStreamList.get(positions);
		if (bitstream != null) {
			if (bitstream.equals("0")) {
				which = 0;
			} else if (bitstream.equals("1")) {
				which = 1;
			}
		}
		// Zoom bursts start short again for the new camera.
		sleep_in = 50;
		sleep_out = 50;
		if(listener != null) {
			listener.showProgress();
		}
		name.setText(monitorList.get(positions));
		String url = monitorUrlList.get(positions);
		// Each value runs from just after its key to the next '&'; the offsets 3, 5, 9, 9 and 8
		// are the lengths of "ip=", "port=", "username=", "password=" and "channel=". Example:
		// "...ip=A&port=B&username=C&password=D&channel=2" gives A, B, C, D and "2". Every key
		// must be present, and every key but channel must be followed by '&'; otherwise indexOf
		// returns -1 and substring throws.
		String tempIP = url.substring(url.indexOf("ip="));
		String ipUrl = tempIP.substring(3, tempIP.indexOf("&"));
		String tempPort = (url.substring(url.indexOf("port=")));
		String portUrl = tempPort.substring(5, tempPort.indexOf("&"));
		String tempUser = url.substring(url.indexOf("username="));
		String userName = tempUser.substring(9, tempUser.indexOf("&"));
		String tempPassword = (url.substring(url.indexOf("password=")));
		String password = tempPassword.substring(9, tempPassword.indexOf("&"));
		String tempChannel = (url.substring(url.indexOf("channel=")));
		String channel = null;
		// channel may end the URL, so when no '&' follows it the rest of the string is taken.
		if (tempChannel.indexOf("&") < 0) {
			channel = tempChannel.substring(8);
		} else {
			channel = tempChannel.substring(8, tempChannel.indexOf("&"));
		}
		monitorIP = ipUrl;
		monitorPort = portUrl;
		monitorUser = userName;
		monitorPwd = password;
		monitorChannel = channel;
		// Refreshes the list rows before playback restarts; the rows themselves are not rebuilt
		// here.
		adapter.notifyDataSetChanged();
		// changePlay stops the path that previewUrl still names, which is the previous camera's,
		// before logging in to the new one.
		changePlay();
	}

	/** 海康监控切换: the Hikvision twin of dahuaChange(). */
	private void hcnetChange() {
		String bitstream = bitStreamList.get(positions);
		if (bitstream != null) {
			if (bitstream.equals("0")) {
				which = 0;
			} else if (bitstream.equals("1")) {
				which = 1;
			}
		}
		sleep_in = 50;
		sleep_out = 50;
		if(listener != null) {
			listener.showProgress();
		}
		name.setText(monitorList.get(positions));
		String url = monitorUrlList.get(positions);
		String tempIP = url.substring(url.indexOf("ip="));
		String tempPort = url.substring(url.indexOf("port="));
		String tempUser = url.substring(url.indexOf("username="));
		String tempPassword = url.substring(url.indexOf("password="));
		String tempChannel = url.substring(url.indexOf("channel="));
		// Same cutting rules as dahuaChange: each key must exist, and every key but channel must
		// be followed by '&'.
		monitorIP = tempIP.substring(3, tempIP.indexOf("&"));
		monitorPort = tempPort.substring(5, tempPort.indexOf("&"));
		monitorUser = tempUser.substring(9, tempUser.indexOf("&"));
		monitorPwd = tempPassword.substring(9, tempPassword.indexOf("&"));
		if (tempChannel.indexOf("&") < 0) {
			monitorChannel = tempChannel.substring(8);
		} else {
			monitorChannel = tempChannel.substring(8, tempChannel.indexOf("&"));
		}
		adapter.notifyDataSetChanged();
		// loginPlay stops the path previewUrl still names, so switching away from an INetSDK
		// camera stops that stream before the HCNetSDK login.
		loginPlay();
	}
	
	/**
	 * The seek bar sets STREAM_MUSIC directly and then reads the level back, so the bar and the
	 * mute icon show what AudioManager reports rather than the raw progress.
	 */
	private void setListener() {
		soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				currentVolumn = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (0 == currentVolumn) {

					sound_photo.setBackgroundDrawable(j_Drawable);
				} else {

					sound_photo.setBackgroundDrawable(y_Drawable);
				}
				soundBar.setProgress(currentVolumn);
			}
		});
	}
	
	/** 声音 **/
	private void settingPlaySound() {
		// userType must not be null here. "教师" always gets the sound controls; other user types
		// get them only on the "校内电视台" camera.
		if (userType.equals("教师")) {
			soundswith = true;
			initSoundBar();
		} else if (monitorList.get(positions).equals("校内电视台")) {
			soundswith = true;
			initSoundBar();
		} else {
			soundswith = false;
		}
	}
	
	/** 初始化声音 **/
	private void initSoundBar() {

		// Shows the three sound widgets and loads the muted and sounding icons. It then sizes the
		// bar to the device's maximum music volume before syncing it to the current level.
		soundBar.setVisibility(View.VISIBLE);
		sound_photo.setVisibility(View.VISIBLE);
		sound_layout.setVisibility(View.VISIBLE);
		Resources dahuaRes = this.getResources();
		j_Drawable = dahuaRes.getDrawable(R.drawable.silent);
		y_Drawable = dahuaRes.getDrawable(R.drawable.sonance);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		soundBar.setMax(max);
		// Needs j_Drawable and y_Drawable, which are loaded just above.
		setSoundVolumn();
	}
	
	/**
	 * Reads STREAM_MUSIC and sets the icon and the bar from it. It is called after the volume keys
	 * and on sound setup, so the bar follows changes made outside it.
	 */
	private void setSoundVolumn() {
		currentVolumn = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (0 == currentVolumn) {

			sound_photo.setBackgroundDrawable(j_Drawable);
		} else {

			sound_photo.setBackgroundDrawable(y_Drawable);
		}
		soundBar.setProgress(currentVolumn);
	}
	
	/** 教师或VIP每十分钟刷新播放权限，非VIP一分钟后停止播放 **/
	private void limitPlay() {
		// "教师" and VIP users get dahuaTask every ten minutes, the first run after ten; everyone
		// else gets the one-shot dahuaLimtask after one minute, which ends playback. A TimerTask
		// can be scheduled only once, so this must not run twice on the same instance.
		if (userType.equals("教师")) {
			dahuaTimer.schedule(dahuaTask, INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
		} else if (!isvip) {
			/** 启动计时器 **/
			dahuaLimtimer.schedule(dahuaLimtask, TIME_NO_VIP);
		} else {
			dahuaTimer.schedule(dahuaTask, INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
		}
	}
	
	/**
	 * Runs on the Timer thread, so it only posts MESSAGE_NOT_VIP_STOP and leaves the handler to
	 * stop playback and finish on the main thread. Nothing is posted once video_bl is set.
	 */
	TimerTask dahuaLimtask = new TimerTask() {
		@Override
		public void run() {
			if (!video_bl) {
				Message message = new Message();
				message.what = MessageNumber.MESSAGE_NOT_VIP_STOP;
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Cancelled in onDestroy together with the other three timers; a cancelled Timer accepts no
	 * new tasks.
	 */
	Timer dahuaLimtimer = new Timer();// 计时器

	/** 定时器 **/
	TimerTask dahuaTask = new TimerTask() {
		// Posts MESSAGE_REFRESH_PLAY_RIGHT each period; the handler acts on it only for userType
		// "家长".
		@Override
		public void run() {
			if (!video_bl) {
				Message message = new Message();
				message.what = MessageNumber.MESSAGE_REFRESH_PLAY_RIGHT;
				handler.sendMessage(message);
			}
		}
	};
	Timer dahuaTimer = new Timer();
	
	/**
	 * Sends one INetSDK PTZ call on channel nChn, with the stop flag true only for ACTION_UP. It
	 * logs the result and returns false whatever the call returned.
	 */
	public boolean PTZControl(MotionEvent event, int nChn, int nControl, byte param1, byte param2) {

		int nAction = event.getAction();

		boolean zRet = INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, nChn, nControl,param1, param2, (byte) 0, (nAction == MotionEvent.ACTION_UP ? true: false));

		Log.i("MonitorPreview", "是否成功:" + zRet);
		return false;
	}
	
	/**
	 * Drag-to-pan for the INetSDK path. ACTION_DOWN records the start point and clears direction
	 * to -1, and ACTION_MOVE starts a move once the finger is more than 50 px from that point.
	 * ACTION_UP sends the stop and, if no move started, toggles the control panel; returning true
	 * keeps the rest of the gesture coming to this listener.
	 */
	private View.OnTouchListener dahua_PTZ_Listener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				startXd = (int) event.getX();
				startYd = (int) event.getY();

				direction = -1;

				break;
			case MotionEvent.ACTION_MOVE:

				int X = (int) event.getX();
				int Y = (int) event.getY();
				int xx = X - startXd;
				int yy = Y - startYd;
				// Comparing squared lengths avoids a square root: 50 * 50 = 2500. Example: a drag
				// of (-60, 10) gives 3600 + 100 = 3700 > 2500, the horizontal part dominates and
				// xx < 0, so direction becomes 2. Every further move event past the threshold
				// sends the start command again.
				if (xx * xx + yy * yy > 50 * 50) {
					// When |xx| equals |yy|, neither branch runs and no command is sent for that
					// event.
					if (Math.abs(xx) > Math.abs(yy)) {
						if (xx < 0) {

							direction = 2;

							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle,intChannel, 2, (byte) 0, (byte) 5, (byte) 0, false);
						} else {

							direction = 3;
							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle,intChannel, 3, (byte) 0, (byte) 5, (byte) 0, false);
						}
					} else if (Math.abs(xx) < Math.abs(yy)) {
						Log.i("MonitorPreview", "纵向移动");
						if (yy > 0) {

							direction = 1;
							
							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle,intChannel, 1, (byte) 0, (byte) 5, (byte) 0, false);
						} else {

							direction = 0;

							INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle,intChannel, 0, (byte) 0, (byte) 5, (byte) 0, false);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Uses the last direction even when it is still -1 after a plain tap, with speed 0
				// and the stop flag true.
				if (INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, direction, (byte) 0, (byte) 0, (byte) 0, true)) {
					Log.i("MonitorPreview","start PAN_RIGHT succ");
				} else {
					Log.e("MonitorPreview","start PAN_RIGHT failed with error code: "
								+ INetSDK.GetLastError());
				}

				// A direction of -1 means no drag crossed the threshold, so the release counts as
				// a tap: a visible panel is hidden and a hidden one is shown.
				if (direction == -1) {
					if(visibility) {
						showOrHide(1);
						
					} else {
						
						showOrHide(0);
					}
				}
				break;
			}
			return true;
		}
	};
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the fragment.
	 * Timer tasks, AsyncTasks and the zoom controls post here, so UI work and SDK stops run on
	 * that thread. 111/222 and 888/999 stop zooms, 333 and 444 are error toasts, and 2718 and
	 * MESSAGE_NOT_VIP_STOP end viewing. 555 and MESSAGE_REFRESH_PLAY_RIGHT refresh rights, 666
	 * hides the panel, and 1666 and 1777 dismiss and show the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressLint({ "ShowToast", "ShowToast", "ShowToast" }) @Override
		public void handleMessage(Message msg) {

			if (msg.what == 111 & msg.arg1 == 1) {
				// start_in is still 1 here, so the final argument is the stop flag; start_in is
				// reset afterwards whether or not the call succeeded.
				if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 11, start_in)) {
					Log.e(TAG, "stop ZOOM_IN failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
				}
				start_in = 0;
			} else if (msg.what == 222 & msg.arg1 == 1) {
				if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID,
								thisChannelNo, 12, start_out)) {
					Log.e(TAG, "stop ZOOM_OUT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
				}
				// start_out is reset whether or not the stop call succeeded.
				start_out = 0;
			} else if (msg.what == 333) {

				if (listener != null) {
					listener.ShowToast(getString(R.string.monitor_toast_lianjienot));
				}
			} else if (msg.what == 2718) {
				// Posted by hcnetLimtask when the one-minute limit ends. It stops the HCNetSDK
				// preview, sets video_bl so no more timer messages follow, and finishes.
				if (listener != null) {
					listener.ShowToast(getString(R.string.monitor_toast_memf));
				}
				stopPlay();
				video_bl = true;
				getMyActivity().finish();
			} else if (msg.what == 444) {

				if (listener != null) {
					listener.ShowToast(getString(R.string.monitor_toast_dengrunot));
				}
			} else if (msg.what == 555) {
				
				// A refresh is requested only for "家长"; for other user types the periodic message
				// arrives and does nothing.
				if (userType.equals("家长")) {
					if (listener != null) {
						listener.callWebService(functionMonitorParent);
					}
				}
			} else if (msg.what == 666) {
				showOrHide(1);
			} else if (msg.what == MessageNumber.MESSAGE_NOT_VIP_STOP) {
				// Ends viewing on the INetSDK path the same way; the message is posted by
				// dahuaLimtask.
				if(listener != null) {
					listener.ShowToast(getString(R.string.monitor_toast_memf));
				}
				stopDahuaPlay();
				video_bl = true;
				getMyActivity().finish();
			} else if (msg.what == 444) {
				
				if(listener != null) {
					listener.ShowToast(getString(R.string.monitor_toast_dengrunot));
				}
			} else if (msg.what == 888 && msg.arg1 == 1) {
				// The same call as the zoom-in start, but with the stop flag true.
				if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 4, (byte)0, (byte)5, (byte)0, true)) {
					Log.e(TAG, "stop Dahua ZOOM_ADD failed with error");
				} else {

					Log.i(TAG, "stop Dahua ZOOM_ADD succ");
				}

				start_in = 0;
			} else if (msg.what == 999 && msg.arg1 == 1) {
				if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 5, (byte)0, (byte)5, (byte)0, true)) {
					Log.e(TAG, "stop Dahua ZOOM_DEC failed with error");
				} else {
					Log.i(TAG, "stop Dahua ZOOM_DEC succ");
				}
				start_out = 0;
			} else if(msg.what == MessageNumber.MESSAGE_REFRESH_PLAY_RIGHT) {
				
				if(userType.equals("家长")) {
					if(listener != null) {
						listener.callWebService(functionMonitorParent);
					}
				}
			} else if(msg.what == 1666) {
				
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else if(msg.what == 1777) {
				
				// Shown only when no dialog is up and an activity exists. It cannot be cancelled
				// by touch or back, so onKeyDown dismisses it on back instead.
				if((progressDialog == null || !progressDialog.isShowing()) && getMyActivity() != null) {
					
					progressDialog = new ProgressDialog(getMyActivity());
					progressDialog.setMessage("正在加载监控...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
		}
	};
	
	/**
	 * Restarts INetSDK playback with the current connection fields and which. The AsyncTask thread
	 * stops the previous stream, logs in through DahuaMonitorLogin and swaps the surface callback.
	 * It then starts a thread that opens the stream and stays in a Looper until the next start or
	 * onDestroy quits it.
	 */
	private void changePlay() {
		
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				if(listener != null) {
					listener.showProgress();
				}
				// previewUrl still names the camera that was playing, so this stops the old path.
				// stop() runs asynchronously, so it may still be cleaning HCNetSDK up while the
				// login below proceeds.
				if(previewUrl.startsWith("showdahua.view")) {
					stopDahuaPlay();
				} else {
					stop();
				}
				
				// The instance is not kept; the code below reads the login result through the
				// static DahuaMonitorLogin.m_loginHandle.
				new DahuaMonitorLogin(monitorIP, monitorPort, monitorUser, monitorPwd, monitorChannel);
		        
		        INetSDK.LoadLibrarys();
		        // Removing the earlier callback first leaves one surface callback per restart.
		        // InitSurface runs only from surfaceCreated, so a surface that already exists is
		        // not set up again by this.
		        m_PlayView.getHolder().removeCallback(dahuaSurfaceCallback);
		        m_PlayView.getHolder().addCallback(dahuaSurfaceCallback = new SurfaceHolder.Callback(){
		            public void surfaceCreated(SurfaceHolder holder) {
		                Log.d("[playsdk]surface", "surfaceCreated");
		                IPlaySDK.InitSurface(nPort, m_PlayView);
		            }
		            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		                Log.d("[playsdk]surface", "surfaceChanged");
		            }
		            public void surfaceDestroyed(SurfaceHolder holder) {
		                Log.d("[playsdk]surface", "surfaceDestroyed");
		            }
		        });
		        
		        new Thread(new Runnable() {
					public void run() {
						
						// Looper.prepare lets code on this thread create Handlers, and Looper.loop
						// keeps the thread processing messages until the next start or destroy quits it.
						Looper.prepare();
						// Ends the previous play thread's loop so that thread exits; its stream
						// was already stopped above.
						if (dahuaPlayLooper != null) {
							dahuaPlayLooper.quit();
						}
						dahuaPlayLooper = Looper.myLooper();
						// which + 2 gives stream type 2 for which 0 and 3 for which 1.
						if(StartRealPlay(which + 2)) {
							
					        m_callback = new TestRealDataCallBackEx();
				            m_VideoCallback = new TestVideoDataCallBack();
				            // Raw data reaches IPlaySDK only through this callback, which feeds
				            // nPort; with a zero handle there is no stream to attach it to.
				            if (lRealHandle != 0) {
				                INetSDK.SetRealDataCallBackEx(lRealHandle, m_callback,1);
				            }
						}
						
						// The fragment may have been destroyed or detached while connecting; in
						// that case the stream just opened is closed at once.
						if(listener == null || getMyActivity() == null) {
				            stopDahuaPlay();
			            }
			            if (listener != null) {
				            listener.dismissProgress();
			            }
				        Looper.loop();
					}
				}).start();
		        
				return null;
			}
		}.execute();
	}
	
	/**
	 * First start of the INetSDK path, with the same steps as changePlay, apart from three
	 * differences. The surface callback is added without removing one, and progress is dismissed
	 * only on success. Afterwards the stream capability is queried when
	 * DahuaMonitorLogin.nStreaMask is 0.
	 */
	private void initMonitorData() {
		
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				
				if(previewUrl.startsWith("showdahua.view")) {
					stopDahuaPlay();
				} else {
					stop();
				}
				
				new DahuaMonitorLogin(monitorIP, monitorPort, monitorUser, monitorPwd, monitorChannel);
		        
		        INetSDK.LoadLibrarys();
		        m_PlayView.getHolder().addCallback(dahuaSurfaceCallback = new SurfaceHolder.Callback(){
		            public void surfaceCreated(SurfaceHolder holder) {
		                Log.d("[playsdk]surface", "surfaceCreated");
		                IPlaySDK.InitSurface(nPort, m_PlayView);
		            }
		            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		                Log.d("[playsdk]surface", "surfaceChanged");
		            }
		            public void surfaceDestroyed(SurfaceHolder holder) {
		                Log.d("[playsdk]surface", "surfaceDestroyed");
		            }
		        });
		        
		        new Thread(new Runnable() {
					public void run() {
						
						Looper.prepare();
						if (dahuaPlayLooper != null) {
							dahuaPlayLooper.quit();
						}
						dahuaPlayLooper = Looper.myLooper();
						if(StartRealPlay(which + 2)) {
							
					        m_callback = new TestRealDataCallBackEx();
				            m_VideoCallback = new TestVideoDataCallBack();
				            if (lRealHandle != 0) {
				                INetSDK.SetRealDataCallBackEx(lRealHandle, m_callback,1);
				            }
				            
						if(listener == null || getMyActivity() == null) {
				            stopDahuaPlay();
			            }
			            if (listener != null) {
				            listener.dismissProgress();
			            }
						}
				        Looper.loop();
					}
				}).start();
				
	        	// 查询设备码流能力
				int nStreaMask = DahuaMonitorLogin.nStreaMask;
				// When the login reported no stream mask, the capability is asked for with
				// QueryDevState first; if that fails, it is read through getDevConfig with a
				// buffer of 1024 * 70 = 71680 chars. This runs on the AsyncTask thread while the
				// play thread started above may still be connecting.
				if(nStreaMask == 0) {
					SDKDEV_DSP_ENCODECAP_EX stEncodeCapOld = new SDKDEV_DSP_ENCODECAP_EX();
					CFG_DSPENCODECAP_INFO stEncodeCapNew = new CFG_DSPENCODECAP_INFO();
					if(INetSDK.QueryDevState(DahuaMonitorLogin.m_loginHandle,
							45, stEncodeCapOld, 6000)) {
						int dwStreamCap = stEncodeCapOld.dwStreamCap;
					} else if(getDevConfig(FinalVar.CFG_CMD_HDVR_DSP, stEncodeCapNew, DahuaMonitorLogin.m_loginHandle, intChannel, 1024*70)) {
						int dwStreamCap = stEncodeCapNew.dwStreamCap;
					}
				}
				return null;
			}
		}.execute();
	}
	
	// 预览码流
	public synchronized boolean StartRealPlay(int nStreamType) {

		// StartRealPlay is synchronized with stopDahuaPlay on this fragment, so a start on the
		// play thread and a stop from another thread cannot interleave on lRealHandle and nPort.
		// It opens the network stream, then the IPlaySDK stream with a 2 * 1024 * 1024 = 2097152
		// byte buffer, then rendering on m_PlayView, then shared sound. It returns true only when
		// all four succeed.
		boolean succ = false;
		try {
			// A channel that does not parse as an int keeps the previous intChannel, which starts
			// at 1.
			intChannel = Integer.parseInt(monitorChannel);
		} catch (Exception e) {
		}
		Log.e("guggle", "intChannel是"+intChannel+"nStreamType是"+nStreamType);
		lRealHandle = INetSDK.RealPlayEx(DahuaMonitorLogin.m_loginHandle,
				intChannel, nStreamType);
		Log.e("guggle", "lRealHandle是"+lRealHandle+"nport是"+nPort);
		//播放失败
		if (lRealHandle == 0) {

			// A zero handle means the network stream did not open. Progress is dismissed, the user
			// is told to go back, and the method returns false.
			if (listener != null) {

				listener.dismissProgress();
			}
			if (listener != null) {
				listener.ShowToast("监控播放失败,请返回预览界面重试");
			}
		} else {

			// 播放库打开流
			boolean bOpenRet = IPlaySDK.PLAYOpenStream(nPort, null, 0, 2 * 1024 * 1024) != 0;
			if (bOpenRet) {

				// 开始播放
				boolean bPlayRet = IPlaySDK.PLAYPlay(nPort, m_PlayView) != 0;
				if (bPlayRet) {

					// 播放声音
					boolean bSuccess = IPlaySDK.PLAYPlaySoundShare(nPort) != 0;
					// A failure of shared sound undoes the play and the opened stream; lRealHandle
					// itself stays open until the next stopDahuaPlay.
					if (!bSuccess) {

						IPlaySDK.PLAYStop(nPort);
						IPlaySDK.PLAYCloseStream(nPort);
					} else {

						// The first success reads the port's volume into nCurVolume, and later
						// starts reapply it, so the volume carries over across camera switches.
						if (-1 == nCurVolume) {
							nCurVolume = IPlaySDK.PLAYGetVolume(nPort);
							
						} else {
							IPlaySDK.PLAYSetVolume(nPort, nCurVolume);
						}
						// previewUrl moves to the new camera only after a full start.
						previewUrl = monitorUrlList.get(positions);
						succ = true;
					}
				} else {

					IPlaySDK.PLAYCloseStream(nPort);
				}
			}
		}
		return succ;
	}
	
	/**
	 * Receives every HCNetSDK packet from the real-play callback. A type-1 packet that arrives
	 * while no player port is held opens the Player. That means getting a port, setting the stream
	 * mode and key, opening the stream with this packet as its first data, and playing on the
	 * surface. Later type-1 packets are ignored, and every other type is pushed in with inputData.
	 */
	public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
		
		if (1 == iDataType) {
			if (m_iPort < 0) {

				m_iPort = m_oPlayerSDK.getPort();
				if (m_iPort == -1) {
					Log.e(TAG,"getPort is failed with: "+ m_oPlayerSDK.getLastError(m_iPort));
					return;
				} else {
					Log.i(TAG, "getPort succ with: " + m_iPort);
				}
				// With an empty first packet the port is taken but the stream is not opened.
				if ( iDataSize > 0) {
					if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode)) // 设置码流模式
					{
						Log.e(TAG, "setStreamOpenMode failed");
					} else {
						// Each step runs only if the one before it succeeded; the first failure is
						// logged and the rest are skipped. m_iPort stays set, so this block is not
						// tried again on the next type-1 packet.
						if (!m_oPlayerSDK.setSecretKey(m_iPort, 1, "STREAM_SECRET_KEY".getBytes(), 128)) {
							Log.e(TAG, "setSecretKey failed");
						} else {

							if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) //打开码流	
							{
								Log.e(TAG, "openStream failed");
							} else  {
								if (!m_oPlayerSDK.play(m_iPort, m_PlayView.getHolder())) {  //开始播放
									Log.e(TAG, "play failed");
								}
							}
						}
					}
				}
			}
		} else {

			// Runs on the SDK callback thread; m_iPort can still be -1 here if no type-1 packet
			// has arrived yet.
			if(!m_oPlayerSDK.inputData(m_iPort, pDataBuffer, iDataSize)) {
				Log.e(TAG, "inputData failed with: " + m_oPlayerSDK.getLastError(m_iPort));
			}
	    } 
	}
	
	/**
	 * Does nothing when lRealHandle is 0. Otherwise it stops rendering, sound and the IPlaySDK
	 * stream first, then any recording and the network stream, and closes m_Fout. An exception is
	 * only printed, and lRealHandle is still reset so later calls do nothing.
	 */
	private synchronized void stopDahuaPlay() {
		
		if (lRealHandle != 0) {
			try {
				IPlaySDK.PLAYStop(nPort);
				IPlaySDK.PLAYStopSoundShare(nPort);
				IPlaySDK.PLAYCloseStream(nPort);
				if (bRecordFlag) {
					INetSDK.StopSaveRealData(lRealHandle);
					bRecordFlag = false;
				}
				INetSDK.StopRealPlayEx(lRealHandle);
				if (m_Fout != null) {
					m_Fout.close();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			lRealHandle = 0;
		}
	}

	/**
	 * Stops the HCNetSDK preview and cleans up on a background thread, then finishes the activity
	 * on the main thread in onPostExecute.
	 */
	private void load_exit() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				Log.e("MonitorPreview", "---------load_exit-----------");
				stopPlay();
				Cleanup();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				getMyActivity().finish();
			}
		}.execute();
	}
	
	/**
	 * Fragment has no onKeyDown of its own, so this runs only when the host forwards key events.
	 * It returns true for every key, including the ones it ignores.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			
			// Back first closes an open progress dialog; a second back then leaves the screen.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else {
				
				// A null previewUrl goes to stopDahuaPlay, which does nothing when no INetSDK
				// stream is open.
				if(previewUrl == null || previewUrl.startsWith("showdahua.view")) {
					stopDahuaPlay();
				} else {
					stopPlay();
				}
				video_bl = true;
				resuleIntent.putExtra("positions", positions);
				resuleIntent.putExtra("which", which);
				resuleIntent.putExtra("url", previewUrl);
				getMyActivity().setResult(Activity.RESULT_OK, resuleIntent);
				getMyActivity().finish();
			}
			break;
			
		case KeyEvent.KEYCODE_VOLUME_UP:
			
			if (soundswith) {
				
				// The volume keys act only on cameras with sound. FLAG_SHOW_UI shows the system
				// volume panel, and setSoundVolumn syncs the bar and icon afterwards.
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				setSoundVolumn();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			
			if (soundswith) {
				
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				setSoundVolumn();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Receives INetSDK real-play data for lRealHandle. Data type 0 is fed to the shared IPlaySDK
	 * port, and other types are dropped; the size passed is the whole array length, not dwBufSize.
	 */
	public class TestRealDataCallBackEx implements CB_fRealDataCallBackEx {

		@Override
		public void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int param) {
			
			if (dwDataType == 0) {

				IPlaySDK.PLAYInputData(nPort, pBuffer, pBuffer.length);	
			}
		}
	}

	/**
	 * Writes demuxed buffers to m_Fout when one is open; an IOException is only printed.
	 */
	public class TestVideoDataCallBack implements IPlaySDKCallBack.fDemuxCBFun {

		@Override
		public void invoke(int nPort, byte[] pOrgBuffer, int nOrgLen,
				byte[] pBuffer, int nLen, IPlaySDKCallBack.DEMUX_INFO stInfo, long dwUser) {
			try {
				if (m_Fout != null)
					m_Fout.write(pBuffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches a config block as text into a char buffer of nBufferLen, with wait time 10000, and
	 * parses it into cmdObject. Returns true only when both the fetch and the parse succeed.
	 */
	@SuppressLint("UseValueOf")
	public boolean getDevConfig(String strCmd, Object cmdObject, long hHandle, int nChn, int nBufferLen) {
		
		boolean result;
		Integer error = new Integer(0);
		char[] szBuffer = new char[nBufferLen];
		if (INetSDK.GetNewDevConfig(hHandle, strCmd, nChn, szBuffer, nBufferLen, error, 10000)) {
			if (INetSDK.ParseData(strCmd, szBuffer, cmdObject, null)) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	// /////////////////////////////// 大华  End /////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 大华参数 **/
	private String monitorIP, monitorPort, monitorUser, monitorPwd,
			monitorChannel;
	/**
	 * Created and shown only by handler message 1777; it is dismissed by message 1666, by back in
	 * onKeyDown and in onDestroy.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Last INetSDK move started by dahua_PTZ_Listener; it is -1 after ACTION_DOWN until a drag
	 * crosses the threshold.
	 */
	int direction;

	/**
	 * Taken from the "streamUrls" argument.
	 */
	private ArrayList<String> streamUrl;

	/**
	 * ACTION_DOWN point for dahua_PTZ_Listener.
	 */
	int startXd, startYd; 

	/**
	 * Sets up the HCNetSDK path. It binds views and initialises the SDK and the surface callback,
	 * finishing the activity if either fails. It then sets sound and schedules either hcnetTask
	 * every ten minutes for "教师" and VIP users or the one-minute hcnetLimtask for others. Finally
	 * it wires mute and the seek bar and fills the control list. Playback starts when the surface
	 * reports a change: hcnetSurfaceCallback calls play() while m_iPlayID is below 0.
	 */
	public void hcnetPreview() {

		initDate();
		if (!initeSdk()) {
			this.getMyActivity().finish();
			return;
		}
		if (!initeActivity()) {
			this.getMyActivity().finish();
			return;
		}

		if (userType.equals("教师")) {
			sound();
			soundswith = true;
		} else if (monitorList.get(positions).equals("校内电视台")) {
			sound();
			soundswith = true;
		} else {
			soundswith = false;
		}
		
		/** 教师或VIP每十分钟刷新播放权限，非VIP一分钟后停止播放 **/
		if (userType.equals("教师")) {
			/** 启动定时器 **/
			hcnetTimer.schedule(hcnetTask, INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
		} else if (!isvip) {
			/** 启动计时器 **/
			hcnetLimtimer.schedule(hcnetLimtask, TIME_NO_VIP);
		} else {
			/** 启动定时器 **/
			hcnetTimer.schedule(hcnetTask, INTERVAL_GET_MONITOR_INFO, INTERVAL_GET_MONITOR_INFO);
		}
		// Mute toggle. Before muting, the last non-zero volume is kept in currentss, and unmuting
		// restores it. Example: at volume 7, one tap sets 0 and a second tap sets 7 again.
		// currentVolumn changes only through the seek bar and setSoundVolumn, so a level set some
		// other way may not be the one restored.
		sound_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (currentVolumn != 0) {
					currentss = currentVolumn;
				}
				if (sound_bl) {
					sound_photo.setBackgroundDrawable(y_Drawable);
					mAudioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, currentss, 0);
					soundBar.setProgress(currentss);
					sound_bl = false;
				} else {
					sound_photo.setBackgroundDrawable(j_Drawable);
					mAudioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, 0, 0);
					soundBar.setProgress(0);
					sound_bl = true;
				}
			}
		});
		// Behaves like the listener in setListener; it is installed here because this path does
		// not call setListener.
		soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				currentVolumn = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				
				if (0 == currentVolumn) {

					sound_photo.setBackgroundDrawable(j_Drawable);
				} else {

					sound_photo.setBackgroundDrawable(y_Drawable);
				}
				soundBar.setProgress(currentVolumn);
			}
		});
		name.setText(monitorList.get(positions));
		// Must run before the adapter below is built from oList.
		initdata();
		adapter = new SimpleAdapter(getMyActivity(), oList, R.layout.monitor_items,
				new String[]{"drawable", "namestr"},
				new int[]{R.id.image, R.id.tv_back});
		list.setAdapter(adapter);
		
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		list.setDivider(new ColorDrawable(Color.GRAY));

	}

	/** UI数据 **/
	public void initdata() {
		// Builds the same list as initData, including the label change for which 1.
		oList = new ArrayList<Map<String, Object>>();
 
		for (int i = 0, length = namestr.length; i < length; i++) {
			Map<String, Object> oMap = new HashMap<String, Object>();
			oMap.put("drawable", drawable_2[i]);

			if (which == 1) {
				namestr[0] = R.string.monitor_ming_refresh_qingxi;
			}
			oMap.put("namestr", getString(namestr[i]));
			oList.add(oMap);
		}
	}



	Timer hcnetLimtimer = new Timer();// 计时器
	
	/**
	 * One-shot limit task for the HCNetSDK path: after one minute it posts 2718 to the handler
	 * unless video_bl is set.
	 */
	TimerTask hcnetLimtask = new TimerTask() {
		
		@Override
		public void run() {
			if (!video_bl) {
				Message message = new Message();
				message.what = 2718;
				handler.sendMessage(message);
			}
		}
	};

	Timer hcnetTimer = new Timer();// 计时器

	/**
	 * Periodic task for the HCNetSDK path: posts 555 every ten minutes unless video_bl is set.
	 */
	TimerTask hcnetTask = new TimerTask() {
		@Override
		public void run() {

			if (!video_bl) {
				Message message = new Message();
				message.what = 555;
				handler.sendMessage(message);
			}
		}
	};

	/** 声音 **/
	private void sound() {
		// Shows the sound widgets and reads the maximum and current music volume; current is the
		// level stopPlay writes back if stopping the sound fails. The bar's maximum is set here
		// but its progress is not.
		soundBar.setVisibility(View.VISIBLE);
		sound_photo.setVisibility(View.VISIBLE);
		sound_layout.setVisibility(View.VISIBLE);
		mAudioManager = (AudioManager) getMyActivity().getSystemService(Context.AUDIO_SERVICE);
																		
		max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		soundBar.setMax(max);
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		resources = this.getResources();
		j_Drawable = resources.getDrawable(R.drawable.silent);
		y_Drawable = resources.getDrawable(R.drawable.sonance);
	}

	/**
	 * Has no body and calls nothing; touches reach the surface through the OnTouchListeners.
	 */
	public void dispatchTouchEvent(MotionEvent ev) {
	}

	/**
	 * Prefers the live activity and refreshes the cache from it. After detach it returns the
	 * cached one, which is null if onCreateView never ran.
	 */
	private Activity getMyActivity() {
		if (getActivity() != null) {
			mActivity = getActivity();
			return getActivity();
		}
		return mActivity;
	}
	
	@SuppressLint("Override")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement OnHcnetPreViewListener; otherwise attaching fails
			// with a ClassCastException that names the activity.
			listener = (OnHcnetPreViewListener) activity;
		} catch (ClassCastException e) {
			
			throw new ClassCastException(activity.toString()
					+ " must implement OnHcnetPreViewListener");
		}
	}

	/**
	 * Cancels the hide countdown and all four timers, ends the INetSDK play thread's loop and
	 * closes the progress dialog. listener is nulled last, so background code that is still
	 * running stops reporting to the host. Playback itself is stopped in onPause, not here.
	 */
	@Override
	public void onDestroy() {
		if (m_timer != null) {
			m_timer.cancel();
		}
		dahuaTimer.cancel();
		dahuaLimtimer.cancel();
		hcnetTimer.cancel();
		hcnetLimtimer.cancel();
		if (dahuaPlayLooper != null) {
			dahuaPlayLooper.quit();
		}
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		listener = null;
		super.onDestroy();
	}

	// 声音控制
	private void listener() {

		// With m_bSoundOn true it starts sound on m_iPort and clears the flag; otherwise it stops
		// sound. getRealPlayerCbf sets the flag to true right before each call, so on that path
		// the playSound branch is the one that runs.
		if (!this.m_bSoundOn) {

			m_oPlayerSDK.stopSound();
		} else {

			m_oPlayerSDK.playSound(m_iPort);
			this.m_bSoundOn = false;
		}
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		// Only m_iPort, is_pause and isFirst survive a state save; everything else is rebuilt from
		// the arguments in onCreateView.
		m_iPort = savedInstanceState.getInt("m_iPort");
		is_pause = savedInstanceState.getBoolean("is_pause");
		isFirst = savedInstanceState.getBoolean("isFirst");
		super.onRestoreState(savedInstanceState);
	}

	@Override
	protected void onSaveState(Bundle outState) {
		outState.putInt("m_iPort", m_iPort);
		outState.putBoolean("is_pause", is_pause);
		outState.putBoolean("isFirst", isFirst);
		super.onSaveState(outState);
	}

	/**
	 * Lets the host set video_bl. True stops the timer tasks from posting and makes onPause skip
	 * stopping playback.
	 */
	public void changeVideo_bl(boolean bool) {

		video_bl = bool;
	}

	/**
	 * The five rows mirror the buttons. Row 0 toggles the stream and restarts; rows 1 and 2 run a
	 * timed zoom; rows 3 and 4 step to the previous and next camera with wrap-around.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// Compares resolved strings: a refresh_new label becomes qingxi with which 1, and a
			// qingxi label becomes refresh_new with which 0. Row 0 is then replaced with a new map
			// holding the new label.
			if (getString(namestr[0]).equals(getString(R.string.monitor_ming_refresh_new))) {
				namestr[0] = R.string.monitor_ming_refresh_qingxi;
				which = 1;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("namestr", getString(namestr[0]));
				map.put("drawable", drawable_2[0]);
				oList.set(position, map);
			} else if (getString(namestr[0]).equals(getString(R.string.monitor_ming_refresh_qingxi))) {
				namestr[0] = R.string.monitor_ming_refresh_new;
				which = 0;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("namestr", getString(namestr[0]));
				map.put("drawable", drawable_2[0]);
				oList.set(position, map);
			}
			// The new label is shown before playback restarts with the new which.
			adapter.notifyDataSetChanged();
			if (previewUrl.startsWith("showdahua.view")) {
				changePlay();
			} else {
				loginPlay();
			}
			break;
		case 1:
			if (previewUrl.startsWith("showdahua.view")) {
				if (start_in == 0) {
					if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 4, (byte)0, (byte)5, (byte)0, false)) {
						Log.e(TAG, "start Dahuhua ZOOM_IN failed with error");
					} else {
						Log.i(TAG, "start Dahuhua ZOOM_IN succ");
					}
					start_in = 1;
					Message msg = handler.obtainMessage();
					msg.what = 888;
					msg.arg1 = start_in;
					handler.sendMessageDelayed(msg, sleep_in);
					sleep_in = sleep_in + 400;
				}
			} else {
				if (start_in == 0) {
					if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 11, start_in)) {
						Log.e(TAG, "start ZOOM_IN failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
					}
					start_in = 1;
					Message msg = handler.obtainMessage();
					msg.what = 111;
					msg.arg1 = start_in;
					handler.sendMessageDelayed(msg, sleep_in);
					sleep_in = sleep_in + 400;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 2:
			if (previewUrl.startsWith("showdahua.view")) {
				if (start_out == 0) {
					if (!INetSDK.SDKPTZControl(DahuaMonitorLogin.m_loginHandle, intChannel, 5, (byte)0, (byte)5, (byte)0, false)) {
						Log.e(TAG, "start Dahuhua ZOOM_DEC failed with error");
					} else {
						Log.e(TAG, "start Dahuhua ZOOM_DEC succ");
					}
					start_out = 1;
					Message msg = handler.obtainMessage();
					msg.what = 999;
					msg.arg1 = start_out;
					handler.sendMessageDelayed(msg, sleep_out);
					sleep_out = sleep_out + 400;
				}
			} else {
				if (start_out == 0) {
					if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, thisChannelNo, 12, start_out)) {
						Log.e(TAG, "start ZOOM_OUT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
					}
					start_out = 1;
					Message msg = handler.obtainMessage();
					msg.what = 222;
					msg.arg1 = start_out;
					handler.sendMessageDelayed(msg, sleep_out);
					sleep_out = sleep_out + 400;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 3:
			// Example: with four cameras, positions 0 wraps to 3 here; in case 4, positions 3
			// wraps to 0.
			if (positions > 0) {
				positions--;
			} else {
				positions = monitorList.size() - 1;
			}
			if (userType.equals("教师")) {
				if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
					dahuaChange();
				} else {
					hcnetChange();
				}
				soundswith = true;
			} else {
				if (monitorList != null && monitorList.size() > positions && monitorList.get(positions).equals("校内电视台")) {
					initSoundBar();
					soundswith = true;
				} else {
					soundswith = false;
				}
				if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
					dahuaChange();
				} else {
					hcnetChange();
				}
				listener.addPlayCount();
			}
			break;
		case 4:
			if (positions == monitorList.size() - 1) {
				positions = 0;
			} else {
				positions++;
			}
			if (userType.equals("教师")) {
				if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
					dahuaChange();
				} else {
					hcnetChange();
				}
				soundswith = true;
			} else {
				if (monitorList != null && monitorList.size() > positions && monitorList.get(positions).equals("校内电视台")) {
					initSoundBar();
					soundswith = true;
				} else {
					soundswith = false;
				}
				if (monitorUrlList.get(positions).startsWith("showdahua.view")) {
					dahuaChange();
				} else {
					hcnetChange();
				}
				listener.addPlayCount();
			}
			break;
		default:
			break;
		}
	}

	// /////////////////////////////// 以下是海康控件start
	// /////////////////////////////////////////////////
	public void initDate() {
		// Looks up four views that findViews has already bound, so the same fields get the same
		// views again.
		sound_photo = (ImageView) view.findViewById(R.id.lib_sound_photo);
		soundBar = (SeekBar) view.findViewById(R.id.lib_sound);
		name = (TextView) view.findViewById(R.id.lib_name);
		list = (ListView) view.findViewById(R.id.lib_list);
	}

	/**
	 * Stops the path previewUrl names when the screen is left, unless video_bl shows that an exit
	 * path already stopped it. is_pause records that the stop happened.
	 */
	@Override
	public void onPause() {
		if (!video_bl) {
			if(previewUrl != null && previewUrl.startsWith("showdahua.view")) {
				stopDahuaPlay();
			} else {
				stopPlay();
			}
			is_pause = true;
		}
		super.onPause();
	}

	@SuppressLint("SdCardPath") private boolean initeSdk() {

		// Must succeed before any other HCNetSDK call; loginPlay runs it again after Cleanup has
		// released the SDK.
		if (!HCNetSDK.getInstance().NET_DVR_Init()) {
			Log.e(TAG, "HCNetSDK init is failed!");
			return false;
		}
		HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/",
				true);

		m_oPlayerSDK = Player.getInstance();
		if (m_oPlayerSDK == null) {
			Log.e(TAG, "PlayCtrl getInstance failed!");
			return false;
		}

		return true;

	}

	/**
	 * Installs PTZ_Listener on the surface and replaces any earlier surface callback with a new
	 * one. surfaceCreated attaches the surface to an open player port, surfaceChanged starts
	 * play() when no preview runs, and surfaceDestroyed detaches the surface. Returns true in
	 * every case.
	 */
	private boolean initeActivity() {
		
		/** 添加播放时的点击事件——控制海康云台 **/
		m_PlayView.setOnTouchListener(PTZ_Listener);
		if (hcnetSurfaceCallback != null) {
			m_PlayView.getHolder().removeCallback(hcnetSurfaceCallback);
		}
		hcnetSurfaceCallback = new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				// Before processRealData has opened a port there is nothing to attach;
				// processRealData passes the holder to play() itself when it opens the port.
				if (m_iPort == -1) {
					return;
				}

				Surface surface = holder.getSurface();
				if ((m_oPlayerSDK != null) && (surface.isValid())) {
					if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, holder)) {
						Log.e(TAG, "Player setVideoWindow failed!");
					}
				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

				// The HCNetSDK preview first starts here. A surface reports its size after it is
				// created, and play() runs only while no preview is open.
				if (m_iPlayID < 0) {
					play();
				}
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				if ((-1 != m_iPort) && (m_oPlayerSDK != null)
						&& (holder.getSurface().isValid())) {
					if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
						Log.e(TAG, "Player setVideoWindow failed!");
					}
				}
			}
		};
		m_PlayView.getHolder().addCallback(hcnetSurfaceCallback);

		return true;
	}

	/**
	 * 登录设备
	 */
	private boolean loginMonitor() {
		
		try {
			// With no login it logs in, otherwise it logs out, clears m_iLogID and logs in
			// again. An exception is logged and still reports true.
			if (m_iLogID < 0) {

				/**
				 * 登录
				 */
				m_iLogID = loginDevice();
				// A failed login posts 444 so the user sees the login toast, and the method
				// returns false.
				if (m_iLogID < 0) {

					Message message = handler.obtainMessage();
					message.what = 444;
					handler.sendMessage(message);
					return false;
				}
				// 获取到错误码异常回调
				ExceptionCallBack oexceptionCbf = getExceptiongCbf();
				if (oexceptionCbf == null) {
					Log.e(TAG, "ExceptionCallBack object is failed!");
					return false;
				}
				// 回传异常消息
				if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(
						oexceptionCbf)) {
					Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
					return false;
				}
			} else {
				// 注销登录
				if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
					Log.e(TAG, " NET_DVR_Logout is failed!");
					return false;
				}
				m_iLogID = -1;
				// After the logout m_iLogID is -1, so this recursive call takes the first branch
				// and the recursion goes only one level deep.
				return loginMonitor();
			}

		} catch (Exception err) {
			Log.e(TAG, "error: " + err.toString());
		}
		return true;
	}

	// 停止实时播放
	private void stopPlay() {

		// Does nothing without a preview. It stops the network preview, then sound when soundswith
		// holds, then the player, the stream and the port, in that order. The first failure is
		// logged and returns early, leaving m_iPlayID and m_iPort as they were; only a full stop
		// resets both to -1.
		if (m_iPlayID < 0) {
			Log.e(TAG, "m_iPlayID < 0");
			return;
		}

		// 停止预览
		if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {

			Log.e(TAG,
					"guggle______StopRealPlay is failed!Err:"
							+ HCNetSDK.getInstance().NET_DVR_GetLastError());
			return;
		} else {
			if (soundswith) {

				if (!m_oPlayerSDK.stopSound()) {

					// If stopping the sound fails, the music volume is put back to the level
					// sound() read into current.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							current, 0);

					Log.e(TAG, "stopsound is failed!");
					return;
				}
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
			m_iPort = -1;

		}
		m_iPlayID = -1;
	}

	/**
	 * 登入设备
	 * 
	 * @return
	 */
	private int loginDevice() {
		// 注册
		m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		if (m_oNetDvrDeviceInfoV30 == null) {
			Log.e(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
			return -1;
		}
		
		String strIP = monitorIP;
		
		// A local nPort that hides the static IPlaySDK port; a port string with anything but
		// digits leaves it at 0.
		int nPort = 0;
		if (TextUtils.isDigitsOnly(monitorPort)) {
			nPort = Integer.parseInt(monitorPort);
		}
		
		String strUser = monitorUser;
		String strPsd = monitorPwd;
		// 用户注册

		int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(strIP, nPort,
				strUser, strPsd, m_oNetDvrDeviceInfoV30);
		// -1 is returned both for this failure and for the allocation check above, and
		// loginMonitor treats any negative id as failure.
		if (iLogID < 0) {
			Log.e(TAG,
					"NET_DVR_Login is failed!Err:"
							+ HCNetSDK.getInstance().NET_DVR_GetLastError());
			return -1;
		}
		return iLogID;
	}

	/**
	 * 回传异常消息
	 * 
	 * @return
	 */
	private ExceptionCallBack getExceptiongCbf() {
		// Exceptions reported by the SDK reach this empty callback and are ignored; loginMonitor
		// still needs a non-null object to register.
		ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
			public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
			}
		};
		return oExceptionCbf;
	}

	/**
	 * Every packet goes to processRealData with view 1 and stream mode 0. While soundswith holds,
	 * sound is started again through listener() after each packet.
	 */
	private RealPlayCallBack getRealPlayerCbf() {
		RealPlayCallBack cbf = new RealPlayCallBack() {

			public void fRealDataCallBack(int iRealHandle, int iDataType,
					byte[] pDataBuffer, int iDataSize) {

				FullMonitorPreview.this.processRealData(1, iDataType,
						pDataBuffer, iDataSize, 0);

				if (soundswith) {
					m_bSoundOn = true;
					listener();
				}

			}
		};
		return cbf;
	}


	/**
	 * Restarts the HCNetSDK path from scratch. It stops the path previewUrl names (for HCNetSDK,
	 * Cleanup also releases the player port and the SDK), initialises the SDK and the surface
	 * callback again, and opens a new preview. If either init fails, the activity is finished.
	 */
	private void loginPlay() {

		if(listener != null) {
			listener.showProgress();
		}
		if(previewUrl.startsWith("showdahua.view")) {
			stopDahuaPlay();
		} else {
			stopPlay();
			Cleanup();
		}
		
		if (initeSdk()) {
			if (initeActivity()) {
				// Cleanup has released the SDK, so the old login id is dropped rather than logged
				// out; loginMonitor then logs in fresh.
				m_iLogID = -1;
				play();
			} else {

				this.getMyActivity().finish();
			}

		} else {

			this.getMyActivity().finish();
		}
	}

	/**
	 * Frees the player port if the Player exists, resets m_iPort and cleans up HCNetSDK. initeSdk
	 * must run again before the next HCNetSDK call.
	 */
	public void Cleanup() {

		if (m_oPlayerSDK != null) {

			m_oPlayerSDK.freePort(m_iPort);
		}

		m_iPort = -1;
		HCNetSDK.getInstance().NET_DVR_Cleanup();
	}

	/**
	 * 实时播放
	 */
	private void play() {

		// On a background thread it logs in, reads the device's IP channel config to pick the
		// channel, and opens the preview with the data callback. The result is reported through
		// the handler and the listener. If a preview is already open it stops that preview
		// instead, so two calls in a row toggle.
		new AsyncTask<Void, Void, Void>() {
			int k = 0;
			
			
			@SuppressLint("ShowToast") @Override
			protected Void doInBackground(Void... params) {
				/**
				 * 登录设备
				 */
				if (!loginMonitor()) {

					if (listener != null) {
						listener.dismissProgress();
					}
				}

				/**
				 * 启动预览
				 */
				try {

					if (m_iLogID < 0) {
						Log.e(TAG, "please login on device first");
						k = 4;
					}
					/**
					 * 开启预览
					 */
					if (m_iPlayID < 0) {

						if (m_iPlaybackID >= 0) {
							Log.e(TAG, "Please stop palyback first");
						}

						RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
						if (fRealDataCallBack == null) {
							Log.e(TAG, "fRealDataCallBack回调失败!");
							k = 6;
						}

						NET_DVR_IPPARACFG_V40 struIPPara = new NET_DVR_IPPARACFG_V40();
						HCNetSDK.getInstance().NET_DVR_GetDVRConfig(m_iLogID, 1062, 0, struIPPara);
						if (struIPPara.dwAChanNum > 0) {
							iFirstChannelNo = 1;
						} else {

							iFirstChannelNo = struIPPara.dwStartDChan;
						}
						if (iFirstChannelNo <= 0) {

							iFirstChannelNo = 1;
						}

						NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
						// With no IP channel start, the numeric channel is used as it is, or 1
						// when it is not numeric; otherwise the channel is offset from
						// dwStartDChan. Example: dwStartDChan 33 and channel "2" give 2 - 1 + 33 =
						// 34, and a non-numeric channel gives 33 + 1 = 34.
						if (struIPPara.dwStartDChan == 0) {
							if (TextUtils.isDigitsOnly(monitorChannel)) {
								ClientInfo.lChannel = Integer
										.parseInt(monitorChannel);
							} else {

								ClientInfo.lChannel = 1;
							}
						} else {
							if (TextUtils.isDigitsOnly(monitorChannel)) {
								ClientInfo.lChannel = Integer
										.parseInt(monitorChannel)
										- 1
										+ struIPPara.dwStartDChan;
							} else {
								ClientInfo.lChannel = struIPPara.dwStartDChan + 1;
							}

						}

						// Puts which in bit 31: which 0 gives 0, and which 1 gives 1 << 31 =
						// 0x80000000, which is -2147483648 as an int.
						ClientInfo.lLinkMode = which << 31; // 0=主码流，1=子码流，
															// 0x80000000|码流号=多播模式，
															// 0x40000000|码流号=数据流不经过渲染库进行回调
						ClientInfo.sMultiCastIP = null;

						m_iPlayID = HCNetSDK.getInstance()
								.NET_DVR_RealPlay_V30(m_iLogID, ClientInfo,
										fRealDataCallBack, true);
						if (m_iPlayID < 0) {
							Log.e(TAG,
									"NET_DVR_RealPlay is failed!Err:"
											+ HCNetSDK.getInstance()
													.NET_DVR_GetLastError());
							// Error code 7 posts 333 for the connection toast; any other code
							// posts a message with what left at 0.
							int code = HCNetSDK.getInstance().NET_DVR_GetLastError();
							Message message = handler.obtainMessage();
							if(code == 7) {
								message.what = 333;
							}
							handler.sendMessage(message);
							k = 6;
						} else {

							// Zoom and pan commands use this channel, so they reach the camera
							// only after a successful start.
							thisChannelNo = ClientInfo.lChannel;
							if (monitorUrlList != null && monitorUrlList.size() > positions) {
								previewUrl = monitorUrlList.get(positions);
							}
						}

						k = 2;
					} else {

						// With a preview already open, this call stops it and toasts "停止" instead
						// of starting another.
						stopPlay();
						if (listener != null) {
							listener.ShowToast("停止");
						}
					}
					// Reached on both success and failure, so progress does not stay up after a
					// run that does not throw; the catch below dismisses it too.
					if (listener != null) {
						listener.dismissProgress();
					}
				} catch (Exception err) {
					Log.e(TAG, "error: " + err.toString());

					if (listener != null) {
						listener.dismissProgress();
					}
					return null;
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				
			}
			
		}.execute();
	}

	/**
	 * Runs stopPlay and Cleanup on a background thread and returns at once, so code after a call
	 * to it does not wait for the stop to finish.
	 */
	private void stop() {
		
		 new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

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
	 * Implemented by the host activity. showProgress, dismissProgress and ShowToast are also
	 * called from AsyncTask and play threads, so an implementation that touches views has to move
	 * that work to the main thread.
	 */
	public interface OnHcnetPreViewListener {
		public void ShowToast(String toast);

		/**
		 * Receives functionMonitorParent from the periodic rights refresh.
		 */
		void callWebService(String function);

		/**
		 * Called on each camera switch by users other than "教师".
		 */
		public void addPlayCount();

		public void showProgress();

		public void dismissProgress();
	}
	
	/**
	 * Drag-to-pan for the HCNetSDK path, with the same 50 px threshold as dahua_PTZ_Listener. The
	 * dominant axis picks command 23 or 24 for left or right, and 22 or 21 for down or up, as the
	 * log texts name them, sent with 0 to start. ACTION_UP sends the last command with 1 to stop.
	 */
	private View.OnTouchListener PTZ_Listener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility") @Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				staute = 0;
				startX = (int) event.getX();
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:

				int x = (int) event.getX();
				int y = (int) event.getY();
				int xx = x - startX;
				int yy = y - startY;
				if (xx * xx + yy * yy > 50 * 50) {

					// A tie between |xx| and |yy| falls into the vertical branch here, whereas
					// dahua_PTZ_Listener sends nothing on a tie.
					if (Math.abs(xx) > Math.abs(yy)) {
						if (xx < 0) {
							staute = 23;
							if (!HCNetSDK.getInstance()
									.NET_DVR_PTZControl_Other(m_iLogID,
											thisChannelNo,
											23, 0)) {
								Log.e(TAG,
										"start PAN_LEFT failed with error code: "
												+ HCNetSDK.getInstance()
														.NET_DVR_GetLastError());
							}

						} else {
							staute = 24;
							Log.e(TAG, "m_iLogID:"+m_iLogID+"  thisChannelNo:"+thisChannelNo);
							if (!HCNetSDK.getInstance()
									.NET_DVR_PTZControl_Other(m_iLogID,
											thisChannelNo,
											24, 0)) {
								Log.e(TAG,
										"start PAN_RIGHT failed with error code: "
												+ HCNetSDK.getInstance()
														.NET_DVR_GetLastError());
							}
						}
					} else {
						if (yy > 0) {
							staute = 22;

							if (!HCNetSDK.getInstance()
									.NET_DVR_PTZControl_Other(m_iLogID,
											thisChannelNo,
											22, 0)) {
								Log.e(TAG,
										"start TILT_DOWN failed with error code: "
												+ HCNetSDK.getInstance()
														.NET_DVR_GetLastError());
							}
						} else {
							staute = 21;
							if (!HCNetSDK.getInstance()
									.NET_DVR_PTZControl_Other(m_iLogID,
											thisChannelNo,
											21, 0)) {
								Log.e(TAG,
										"start TILT_UP failed with error code: "
												+ HCNetSDK.getInstance()
														.NET_DVR_GetLastError());
							}
						}
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(
						m_iLogID, thisChannelNo, staute, 1)) {
					Log.e(TAG,
							"stop staute failed with error code: "
									+ HCNetSDK.getInstance()
											.NET_DVR_GetLastError());
				}
				Log.e("stop", "*****停止方向为********" + staute);

				// staute 0 means the finger never moved past the threshold, so the release toggles
				// the control panel; the stop call above is still made with command 0.
				if (staute == 0) {
					if(visibility) {

						showOrHide(1);

					} else {

						showOrHide(0);
					}
				}
				break;
			
			}
			return true;
		}
	};

	/**
	 * 0 shows control_all with the in animation, 1 hides it with the out animation, and any other
	 * value only toasts. visibility follows the panel so the touch listeners can toggle it.
	 */
	public void showOrHide(int type) {
		// The animations are loaded again on every call, which needs an activity from
		// getMyActivity.
		initAnimations();
		if (type == 0) {

			control_all.setAnimation(mShowAction);
			control_all.setVisibility(View.VISIBLE);
			visibility = true;
			
		} else if (type == 1) {
			
			control_all.setVisibility(View.GONE);
			control_all.setAnimation(mHiddenAction);
			visibility = false;
			
		} else {
			
			if (listener != null) {
				listener.ShowToast("未知指令");
			}
		}
	}

	private void initAnimations() {
		mShowAction = AnimationUtils.loadAnimation(getMyActivity(),
				R.anim.in_control);
		mHiddenAction = AnimationUtils.loadAnimation(getMyActivity(),
				R.anim.out_control);
	}

	private CountDownTimer m_timer;

	/**
	 * Restarts a countdown that hides the panel after second seconds through handler message 666.
	 * Before the first start there is no timer, so isFirst skips the cancel; after that, the
	 * running timer is cancelled only while threadFlag shows it is counting. Example: hideLater(5)
	 * hides the panel 5000 ms after the last call.
	 */
	public void hideLater(int second) {

		if (isFirst) {
			isFirst = false;
			setTimer(second);
		} else {
			if (threadFlag) {
				m_timer.cancel();
			}
			setTimer(second);
		}
	}

	private void setTimer(int second) {
		// Ticks every 1000 ms for second * 1000 ms. onTick only marks the timer as running;
		// onFinish clears the mark and posts 666, so the panel is hidden through the handler.
		m_timer = new CountDownTimer(second * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				threadFlag = true;
			}

			@Override
			public void onFinish() {
				
				threadFlag = false;
				Message msg = handler.obtainMessage(666);
				handler.sendMessage(msg);
			}
		};
		m_timer.start();
	}
	
}
