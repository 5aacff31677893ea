/*
 * A fragment for the home tab that shows a portal page in a WebView, colours its header from
 * stored preferences, and shows weather text and a binding avatar. Login data from the "config"
 * SharedPreferences builds the page URL with a token and a random value. Links tapped in the page
 * are sent to an email chooser or to a separate WebView activity. On creation and on each reshow,
 * home_ktvip runs the VIP flow: parents are checked through a SOAP call and may be shown an offer
 * dialog, which is tracked in is_show_pop so onPause can dismiss it.
 */
package com.example.xinfengis.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISNormalWebviewActivity;
import com.example.xinfengis.activities.pay.PriceActivity;
import com.example.xinfengis.bean.jsonbean.TianqiJsonBean;
import com.example.xinfengis.utils.net.CheckVersionUtil;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.MDCodingUtil;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Home界面的Fragment
 *
 */
@SuppressLint("NewApi")
public class HomeFragment extends Fragment {
    private String url;
    private WebView newsWeb;
    private String token;
    private String userPsd;
    private String userID;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String viewName;
    /**
     * A six-digit random number appended to the page URL; it is regenerated on every load.
     */
    private int value;
    private String version;

    TextView titleview;
    private ImageView titleshow, text_iv;

    private View mMenuView;
    private Dialog dialog;
    private WebView web_content;
    private ImageView tv_gb_pop;
    private TextView tv_yes_vip;
    /**
     * True while the dialog opened by home_alert is expected to be up. onPause dismisses the
     * dialog only when this is set; the close button and refresh_display clear it.
     */
    private boolean is_show_pop;
    private String userType;
    private String schoolID;
    private ISApplication app;

    /**
     * These three codes are compared against the "out" property of the isVipParent reply. "0" and
     * "1" only log a message, and "2" opens the offer dialog.
     */
    private String isvip_nogg = "0";
    private String novip_nogg = "1";
    private String novip_isgg = "2";
    private static final String isVipParent = "isVipParent";


    private RelativeLayout layout;
    private String navicolor;
    private String homeStyle;
    private TextView weatherView;
    private ImageView logoImageView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_select, container, false);
        // Every value read below falls back to an empty string when it is missing, so later checks
        // compare against "".
        preferences = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
        editor = preferences.edit();
        userType = preferences.getString("userType", "");
        schoolID = preferences.getString("schoolID", "");
        userID = preferences.getString("userID", "");
        userPsd = preferences.getString("userPassword", "");
        navicolor = preferences.getString("navicolor", "");
        homeStyle = preferences.getString("homeStyle","");

        // The token sent in the URL is derived from the stored password through
        // MDCodingUtil.md5Coding, not the password itself.
        token = MDCodingUtil.md5Coding(userPsd);
        viewName = getString(R.string.myis_viewname_home);
        // nextInt(899999) yields 0 to 899998, so value lies between 100000 and 999998 and always
        // has six digits. For example, a draw of 0 gives 100000.
        value = new Random().nextInt(899999) + 100000;
        version = getPackageInfo(getActivity()).versionName;
        layout = (RelativeLayout) view.findViewById(R.id.home_layout_info);
        titleshow = (ImageView) view.findViewById(R.id.home_userwechat_image);
        text_iv = (ImageView) view.findViewById(R.id.test_iv);
        newsWeb = (WebView) view.findViewById(R.id.home_webview);
        weatherView = (TextView) view.findViewById(R.id.weather);
        logoImageView = (ImageView) view.findViewById(R.id.xflogo);


        // JavaScript must be on so the page can call the "isphone" bridge registered below.
        newsWeb.getSettings().setJavaScriptEnabled(true);
        //设置webview右侧的滚动条是否显示，true是显示，false是不显示
        newsWeb.setVerticalScrollBarEnabled(false);
        // 设置支持插件
        newsWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 添加js交互接口类，并起别名 isphone
        newsWeb.addJavascriptInterface(new WebviewInterfaceUtil(getActivity(), newsWeb, titleview), "isphone");

        // A stored colour such as "0xFF2196F3" becomes "#FF2196F3", which Color.parseColor
        // accepts. Any value without "0x" uses the default zhuangtailan colour.
        if (navicolor != null && navicolor.contains("0x")) {
            navicolor = navicolor.replace("0x", "#");
            layout.setBackgroundColor(Color.parseColor(navicolor));

        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
        }

        // refresh_display rebuilds this same URL format. The token and the random value ride along
        // as query parameters.
        url = "http://www.portal.example/xfonline/indexphone.view?sl_id=" + schoolID + "&userid=" + userID + "&t=" + token + "&sys=android&appname=android_xf&version=" + version + "&random=" + value;
        home_ktvip();
        newsWeb.loadUrl(url);

        newsWeb.setWebChromeClient(new WebChromeClient() {
        });
        newsWeb.setWebViewClient(new WebViewClient(){


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled error.html asset.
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

            // Returning true for every URL keeps this WebView on the portal page. Mailto links go
            // to an email app, every other link opens in ISNormalWebviewActivity, and null or
            // empty URLs are dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null && !url.equals("")) {
                    if (url.contains("mailto:")) {
                        // Only the text left after removing "mailto:" is checked. A value with a
                        // query part or several addresses fails the regex, and then nothing opens.
                        String s = url.replace("mailto:", "");
                        String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
                        Pattern regex = Pattern.compile(check);
                        Matcher matcher = regex.matcher(s);
                        boolean isMatched = matcher.matches();
                        if (isMatched) {
                            // Sends an ACTION_SEND intent with the single address in EXTRA_EMAIL
                            // and an empty subject and body. The chooser lets the user pick the
                            // mail app.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            String[] emailReciver = new String[1];
                            emailReciver[0] = s;
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                            startActivity(Intent.createChooser(emailIntent, "请选择邮件发送软件"));
                        }
                    } else {

                        Intent intent = new Intent(getActivity(), ISNormalWebviewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        newsWeb.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null && !url.equals("")) {
                    // Downloads are not handled in the WebView; the URL is passed to
                    // AppInfoUtil.getBrowserApp.
                    AppInfoUtil.getBrowserApp(getActivity(), url);
                }
            }
        });
        // Starts the version check against the HTML5_PREFIX server each time the view is created.
        CheckVersionUtil.checkVersion(getActivity(), ISConstant.HTML5_PREFIX);
        return view;
    }

    /**
     * Prints the stack trace and returns null when the package lookup throws.
     */
    private static PackageInfo getPackageInfo(Context context) {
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

    @Override
    public void onResume() {
        // Rereads the preferences on every resume, so the header colour, token and IDs follow the
        // latest stored values.
        userType = preferences.getString("userType", "");
        schoolID = preferences.getString("schoolID", "");
        userID = preferences.getString("userID", "");
        userPsd = preferences.getString("userPassword", "");
        token = MDCodingUtil.md5Coding(userPsd);
        navicolor = preferences.getString("navicolor", "");
        homeStyle = preferences.getString("homeStyle","");
        if (navicolor != null && navicolor.contains("0x")) {
            navicolor = navicolor.replace("0x", "#");
            layout.setBackgroundColor(Color.parseColor(navicolor));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
        }
        // Weather is requested on every resume, whatever the login state.
        getWeather();

        // Binding status is fetched only when the login flag is set and the user ID is non-empty.
        // Otherwise both the avatar and the badge views are hidden.
        if (ISConstant.LOGIN_FLAG&&userID!=null&&!userID.equals("")) {
            getData(ISConstant.HTML5_PREFIX, schoolID, userID);
        }else {
            if (titleshow!=null)
                titleshow.setVisibility(View.GONE);
            if (text_iv!=null)
                text_iv.setVisibility(View.GONE);
        }

        super.onResume();
    }

    private void refresh_display() {
        // Runs when the tab becomes visible again. A fresh random value changes the URL before
        // reloading, and is_show_pop is cleared before home_ktvip may open a new dialog.
        value = new Random().nextInt(899999) + 100000;
        url = "http://www.portal.example/xfonline/indexphone.view?sl_id=" + schoolID + "&userid=" + userID + "&t=" + token + "&sys=android&appname=android_xf&version=" + version + "&random=" + value;

        newsWeb.loadUrl(url);
        is_show_pop = false;
        home_ktvip();
    }

    /**
     * 提交自动VIP
     */
    public void home_ktvip() {
        // becomeVip is called for every user type. Only a userType equal to "家长" goes on to the
        // server VIP query.
        SubmitVipUtil.becomeVip(getActivity());
        //判断一下如果为空直接赋值缓存中的值
        if (userType == null || userType.equals("")) {
            userType = preferences.getString("userType", "");
        }
        if (userType.equals("家长")) {
            get_isvip();
        }

        // This message is logged on every call, whether or not a query was started.
        Log.e("myis_vip", "没有需要重新上交数据的VIP会员");

    }

    /**
     * 从服务器获取是否VIP
     */
    public void get_isvip() {
        // A LinkedHashMap keeps in0 (school ID) before in1 (user ID), which fixes the order in
        // which the SOAP parameters are added.
        HashMap<String, String> locationMap = new LinkedHashMap<String, String>();
        locationMap.put("in0", schoolID);
        locationMap.put("in1", userID);
        WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, isVipParent, locationMap, new WebServiceUtil.WebServiceCallBack() {
                    @Override
                    @SuppressLint("ShowToast")
                    public void callBack(SoapObject result) {
                        // A null or empty reply shows the pay_false toast and never opens the
                        // dialog.
                        if (result == null || result.toString().equals("")) {
                            Toast.makeText(getActivity(), R.string.pay_false, Toast.LENGTH_LONG).show();
                        } else {

                            if (result.getProperty("out").toString().equals(isvip_nogg)) {
                                Log.e("home_VIP", "您已经开通了IS会员,无需再次开通!");
                            } else if (result.getProperty("out").toString().equals(novip_nogg)) {
                                Log.e("home_VIP", "不是VIP,无提示!");
                            } else if (result.getProperty("out").toString().equals(novip_isgg)) {
                                // Opening is skipped while an earlier dialog is still showing, so
                                // repeated checks do not stack dialogs.
                                if (dialog == null || !dialog.isShowing()) {
                                    home_alert(ISConstant.HTML5_PREFIX);
                                }
                                Log.e("home_VIP", "不是VIP,有提示!");
                            } else {
                                Log.e("home_VIP", "都没有");
                            }
                        }
                    }
                }
        );
    }

    /**
     * 弹出是否开通VIP界面
     */
    @SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
    public void home_alert(String schoolip) {
        // builder.show() both creates and shows the dialog. The views are looked up afterwards
        // from mMenuView, and the final dialog.show() acts on the dialog that is already shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mMenuView = LayoutInflater.from(getActivity()).inflate(
                R.layout.get_vip_ctt, null);

        builder.setView(mMenuView);
        dialog = builder.show();
        web_content = (WebView) mMenuView.findViewById(R.id.getweb_content);
        tv_gb_pop = (ImageView) mMenuView.findViewById(R.id.tv_gb_pop);
        tv_yes_vip = (TextView) mMenuView.findViewById(R.id.tv_yes_vip);
        WebSettings settings = web_content.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置支持H5的缓存
        settings.setDomStorageEnabled(true);
        web_content.addJavascriptInterface(new WebviewInterfaceUtil(getActivity(), web_content, null), "isphone");
        web_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The offer page is the given prefix plus /phone/vipinfo.view; get_isvip passes
        // ISConstant.HTML5_PREFIX.
        String url = schoolip + "/phone/vipinfo.view";

        web_content.loadUrl(url);

        web_content.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("file:///android_asset/error.html");
            }
        });
        web_content.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (url != null && !url.equals("")) {
                    AppInfoUtil.getBrowserApp(getActivity(), url);
                }
            }
        });
        web_content.setWebChromeClient(new WebChromeClient());

        is_show_pop = true;

        // 取消弹窗
        tv_gb_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing clears is_show_pop so onPause will not try to dismiss the dialog again.
                dialog.dismiss();
                is_show_pop = false;
            }
        });
        // 跳转到开通支付页面
        tv_yes_vip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PriceActivity.class);
                startActivity(intent);
            }
        });

        // Touches outside the dialog do not close it, which leaves the close image as the
        // in-dialog way out.
        dialog.setCanceledOnTouchOutside(false);//点击屏幕不消失

        dialog.show();
    }

    @Override
    public void onPause() {

        // Dismisses the VIP dialog when the fragment pauses, but only if it was opened and not
        // closed through its close image.
        if (is_show_pop) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        super.onPause();
    }

    /**
     * 当Fragment隐藏时调用
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        /**
         * 当Fragment不是隐藏状态时
         */
        if (!hidden) {
            // 刷新
            refresh_display();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Walks all network interfaces and returns the first address that is not loopback, which can
     * be IPv4 or IPv6 depending on enumeration order. Returns null when there is no such address
     * or when enumeration throws.
     */
    public static String GetHostIp() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception e) {
        }

        return null;
    }

    private void getWeather() {
        // A fixed endpoint and city key; the JSON reply is parsed into TianqiJsonBean.
        String url = "http://weather.example:8084/isschool/data/phone/getWeather.json?citykey=101240706";
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null or empty body leaves the weather text unchanged, and onFailure does
                // nothing, so a failed request keeps whatever text was shown before.
                if (responseInfo.result != null && !responseInfo.result.equals("")) {
                    Log.e("guggle", responseInfo.result);
                    Gson gson = new Gson();
                    TianqiJsonBean tianqiJsonBean = gson.fromJson(responseInfo.result, TianqiJsonBean.class);
                    String city = "信丰";
                    if (city != null && city.equals("信丰")) {
                        String tianqi = tianqiJsonBean.getType();
                        String wendu = tianqiJsonBean.getWendu();
                        // Shows the weather type on the first line and the temperature on the
                        // second.
                        String weather = tianqi + "\n" + wendu;
                        weatherView.setText(weather);
                    }

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }
        });
    }

    /**
     * 截取字符串中的数字
     *
     * @param str
     * @return
     */
    private String getNumberFromString(String str) {
        // Deletes every non-digit character, so "ab12c3" gives "123" and a string without digits
        // gives "".
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        String result = p.matcher(str).replaceAll("").trim();
        return result;
    }

    private void getData(String schoolIP, String schoolID, String userID) {
        // The URL is built before the check, but the request is sent only when the prefix, school
        // ID and user ID are all non-empty. Otherwise nothing happens and the badge views keep
        // their state.
        String url = schoolIP + "/data/phone/bindinginfo.json?sl_id=" + schoolID + "&userID=" + userID;

        if (schoolIP == null || schoolIP.equals("") || schoolID == null || schoolID.equals("") || userID == null || userID.equals("")) {
        } else {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dealData(responseInfo.result);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed request hides both the avatar and the badge.
                            if (titleshow!=null)
                                titleshow.setVisibility(View.GONE);
                            if (text_iv!=null)
                                text_iv.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void dealData(String result) {
        if (result != null) {
            try {
                JSONObject jsonObjectwc = new JSONObject(result);
                // optString returns "" for a missing key, so a reply without "result" counts as
                // not bound.
                final String resultInfo = jsonObjectwc.optString("result");
                final String userImg = jsonObjectwc.optString("userimg");
                // Only the exact value "已绑定" shows the avatar and badge; any other value hides
                // both.
                if (resultInfo.equals("已绑定")) {
                    titleshow.setVisibility(View.VISIBLE);
                    // The avatar is loaded from the userimg value through
                    // EaseUserUtils.setISUserAvater, posted with runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EaseUserUtils.setISUserAvater(getActivity(), userImg, titleshow);
                        }
                    });
                    text_iv.setVisibility(View.VISIBLE);
                } else {
                    titleshow.setVisibility(View.GONE);
                    text_iv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the views keep their previous visibility.
                e.printStackTrace();
            }
        }
    }
}
