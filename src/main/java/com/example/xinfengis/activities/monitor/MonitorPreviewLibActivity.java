/*
 * Hosts a full-screen monitor preview by wrapping a FullMonitorPreview fragment. onCreate merges
 * the login identity from ISApplication with the camera and list extras of the launching Intent
 * into one Bundle, builds the fragment from it, and findViews installs it in the layout. Key and
 * touch events are forwarded to the fragment, and the activity acts as the fragment's listener,
 * answering its requests for toasts, play counting, a web service check and progress display.
 * Progress requests travel as Handler messages 1777 and 1666, so the dialog is built and dismissed
 * on the handler's thread. The static getIntent builds the Intent this activity reads.
 */
package com.example.xinfengis.activities.monitor;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.monitor.ui.FullMonitorPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * The OnGestureListener callbacks below all return false or do nothing, so no gesture is consumed
 * here; touch input reaches the fragment through dispatchTouchEvent instead.
 */
public class MonitorPreviewLibActivity extends BaseActivitySimple implements GestureDetector.OnGestureListener,
        FullMonitorPreview.OnHcnetPreViewListener {

    private FullMonitorPreview fragment;
    private String previewUrl;
    private String monitorIP;
    private String monitorPort;
    private String monitorUser;
    private String monitorPwd;
    private String monitorChannel;
    private int which;
    private int positions;
    public static boolean soundswith = false;
    private Intent intent;
    private ArrayList<String> streamUrl;
    private ArrayList<String> monitorList;
    private ArrayList<String> monitorUrlList;
    private ArrayList<String> bitStreamList;
    private ProgressDialog progressDialog;
    private ISApplication app;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private final String TAG = "MonitorPreview";
    /**
     * Running play count, loaded from the "config" preferences in onCreate and written back by
     * addPlayTime, so it keeps growing across launches.
     */
    private int playTimesNow = 0;
    private String userType;
    private String schoolID;
    private String userID;
    protected final static float FLING_MIN_DISTANCE = 50;
    protected final static float FLING_MIN_VELOCITY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below, because Android throws if a
        // window feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (ISApplication) this.getApplication();
        preferences = this.getSharedPreferences("config",
                0);
        editor = preferences.edit();
        // Login info must already be stored on ISApplication; a null here throws on getUserType
        // before any view is shown.
        LoginResultInfoBean loginInfo = app.getLoginInfo();
        userType = loginInfo.getUserType();
        schoolID = loginInfo.getSchoolID();
        userID = loginInfo.getUserID();
        playTimesNow = preferences.getInt("playTimesNow", 0);
        setContentView(R.layout.monitor_lib_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any of these extras can be null if the activity is started with an Intent not built by
        // getIntent, and such a null is passed into the bundle unchanged.
        intent = this.getIntent();
        previewUrl = intent.getStringExtra("url");
        monitorIP = intent.getStringExtra("ip");
        monitorPort = intent.getStringExtra("port");
        monitorUser = intent.getStringExtra("userName");
        monitorPwd = intent.getStringExtra("password");
        monitorChannel = intent.getStringExtra("channel");
        which = intent.getIntExtra("which", 0);
        positions = intent.getIntExtra("positions", 0);
        streamUrl = intent.getStringArrayListExtra("streamUrls");
        monitorList = intent.getStringArrayListExtra("monitorList");
        monitorUrlList = intent.getStringArrayListExtra("monitorUrlList");
        bitStreamList = intent.getStringArrayListExtra("monitorBitStreams");
        Boolean isvip = intent.getBooleanExtra("isvip", false);
        // The bundle repeats every intent extra under the same key and adds userType, schoolID and
        // userID, so the fragment gets the camera parameters and the caller identity together.
        Bundle bundle = new Bundle();
        bundle.putString("url", previewUrl);
        bundle.putString("ip", monitorIP);
        bundle.putString("port", monitorPort);
        bundle.putString("userName", monitorUser);
        bundle.putString("password", monitorPwd);
        bundle.putString("channel", monitorChannel);
        bundle.putInt("which", which);
        bundle.putInt("positions", positions);
        bundle.putStringArrayList("streamUrls", streamUrl);
        bundle.putStringArrayList("monitorList", monitorList);
        bundle.putStringArrayList("monitorUrlList", monitorUrlList);
        bundle.putStringArrayList("monitorBitStreams", bitStreamList);
        bundle.putBoolean("isvip", isvip);
        bundle.putString("userType", userType);
        bundle.putString("schoolID", schoolID);
        bundle.putString("userID", userID);
        // One fragment per onCreate; every forwarded call below targets this instance.
        fragment = new FullMonitorPreview(bundle);
        findViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        app = (ISApplication) this.getApplication();
    }

    /**
     * find views
     */
    private void findViews() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment occupies frame_quanpin instead of stacking another
        // one; commit is scheduled, so the fragment attaches after onCreate returns.
        fragmentTransaction.replace(R.id.frame_quanpin, fragment);
        fragmentTransaction.commit();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including Back, goes to the fragment and true is returned, so the activity's
        // default key handling never runs and Back does not close it by itself.
        fragment.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * 增加播放次数
     */
    private void addPlayTime() {
        // commit writes synchronously, so the new value is stored before the method returns; two
        // plays in one session take a stored 3 to 5.
        playTimesNow = playTimesNow + 1;
        editor.putInt("playTimesNow", playTimesNow);
        editor.commit();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees each event first; the normal view dispatch still runs afterwards, and
        // its result is what the system receives.
        fragment.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    int line_times = 0;

    @Override
    protected void onDestroy() {
        // Clearing queued messages stops a pending 1777 from building a dialog after destruction;
        // dismissing a visible dialog keeps its window from leaking.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void callWebService(String methodName) {
        // LinkedHashMap keeps the parameters in insertion order: in0 is the school ID, in1 the
        // user ID.
        HashMap<String, String> loginInfoMap = new LinkedHashMap<>();
        loginInfoMap.put("in0", schoolID);
        loginInfoMap.put("in1", userID);

        WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, methodName, loginInfoMap, new WebServiceUtil.WebServiceCallBack() {

            @Override
            public void callBack(SoapObject result) {
                // A null result, an "out" of "anyType{}" or "<VideoMonitors/>", or any result text
                // containing "error" counts as no monitors; the fragment then gets
                // changeVideo_bl(true) and MonitorListLibActivity is started. The null test comes
                // first, so getProperty never runs on a null result.
                if (result == null || result.getProperty("out").toString().equals("anyType{}")
                        || result.getProperty("out").toString().equals("<VideoMonitors/>")
                        || result.toString().contains("error")) {
                    fragment.changeVideo_bl(true);
                    MonitorListLibActivity.startActivity(MonitorPreviewLibActivity.this);
                }

                Log.e("UserType", "MonitorList***usertpye为家长***********" + userType);
            }
        });

    }

    @Override
    public void addPlayCount() {
        this.addPlayTime();

    }

    @SuppressLint("ShowToast")
    @Override
    public void ShowToast(String msg) {
        Toast.makeText(this, msg, 500).show();
    }

    @Override
    public void showProgress() {
        // The dialog work happens in handleMessage on the handler's thread, whichever thread calls
        // this.
        handler.sendEmptyMessage(1777);

    }

    @Override
    public void dismissProgress() {
        handler.sendEmptyMessage(1666);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 1666 dismisses only a dialog that is showing, so a dismiss without an earlier show
            // does nothing.
            if (msg.what == 1666) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (msg.what == 1777) {
                // A new dialog is built only when none is showing, so repeated show requests give
                // one spinner; a dismissed dialog is replaced by a fresh instance on the next
                // show.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(MonitorPreviewLibActivity.this);
                    progressDialog.setMessage("正在加载监控...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Bundle转为Intent，用于启动MonitorPreviewLibActivity.
     *
     * @param context 上下文，如当前Activity对象
     * @param bundle  键值对属性组
     * @return 返回用于启动新的Activity Intent对象
     */
    public static Intent getIntent(Context context, Bundle bundle) {
        // Strings go through ISStringUtil.getUnNullString; a missing boolean or int reads as false
        // or 0, the same defaults onCreate uses.
        Intent intent = new Intent(context, MonitorPreviewLibActivity.class);
        intent.putExtra("isvip", bundle.getBoolean("isvip"));
        intent.putExtra("port", ISStringUtil.getUnNullString(bundle.getString("port")));
        intent.putExtra("url", ISStringUtil.getUnNullString(bundle.getString("url")));
        intent.putExtra("ip", ISStringUtil.getUnNullString(bundle.getString("ip")));
        intent.putExtra("userName", ISStringUtil.getUnNullString(bundle.getString("userName")));
        intent.putExtra("password", ISStringUtil.getUnNullString(bundle.getString("password")));
        intent.putExtra("channel", ISStringUtil.getUnNullString(bundle.getString("channel")));
        intent.putExtra("positions", bundle.getInt("positions"));
        intent.putExtra("which", bundle.getInt("which"));
        // Each list falls back to a new empty ArrayList, so an activity started through this
        // method never receives a null list extra.
        if (bundle.getStringArrayList("monitorList") != null) {
            intent.putStringArrayListExtra("monitorList", bundle.getStringArrayList("monitorList"));
        } else {
            intent.putStringArrayListExtra("monitorList", new ArrayList<String>());
        }
        if (bundle.getStringArrayList("monitorUrlList") != null) {
            intent.putStringArrayListExtra("monitorUrlList", bundle.getStringArrayList("monitorUrlList"));
        } else {
            intent.putStringArrayListExtra("monitorUrlList", new ArrayList<String>());
        }
        if (bundle.getStringArrayList("streamUrls") != null) {
            intent.putStringArrayListExtra("streamUrls", bundle.getStringArrayList("streamUrls"));
        } else {
            intent.putStringArrayListExtra("streamUrls", new ArrayList<String>());
        }
        if (bundle.getStringArrayList("monitorBitStreams") != null) {
            intent.putStringArrayListExtra("monitorBitStreams", bundle.getStringArrayList("monitorBitStreams"));
        } else {
            intent.putStringArrayListExtra("monitorBitStreams", new ArrayList<String>());
        }
        return intent;
    }

}
