/*
 * Holds app-wide string constants and mutable static settings: platform service URLs, login state,
 * a debug IP switch, a shared pending comment and service keys.
 */
package com.example.xinfengis;

import com.example.xinfengis.bean.quan.QuanComment;

/**
 * 程序常量
 */
public class ISConstant {

    public final static String XFONLINE_URL = "http://www.online-edu.example/xfonline/indexphone.view";

    public final static boolean DEBUG_MODE = false; //debug 模式

    /**
     * Null until some code assigns it at runtime.
     */
    public static String ISLEARN_UUID; //用户登录我学校id
    public static  String IS_TINKE_CALLBACK;

    /**
     * Starts false. Like the other non-final fields here it can be reassigned at runtime, so its
     * value is process-wide shared state.
     */
    public static boolean LOGIN_FLAG = false; //用户是否登录
    public static final String URL_VERSION_PREFIX = "http://app.eduplatform.example:8084/isschool";
    public static final String URL_FORGET_PASSWORD = "http://app.eduplatform.example/findPassOnPhone.view";
    public static final String URL_WEIXIN_PAY = "http://app.eduplatform.example:8084/isschool/data/phone/appWxpay.json";
    /**
     * The citykey parameter is fixed in the URL, so every request made with it names the same
     * city.
     */
    public static final String URL_GET_TIANQI ="http://app.eduplatform.example:8084/isschool/data/phone/getWeather.json?citykey=101240706";
    public final static String DXOA_APK_URL = "http://203.0.113.10:8888/Update/Update_New/WebOA_1.APK";
    /**
     * Starts false and DEBUG_IP_PREFIX starts empty; both are plain static fields that any code
     * may change.
     */
    public static boolean IS_DEBUG_IP = false;
    public static String WEB_SERVER_URL = "http://app.eduplatform.example:8084/isschool/webservice/monitor.view";
    public static String WEB_SMS_URL = "http://app.eduplatform.example:8084/isschool/webservice/ws.view";
    public static  String HTML5_PREFIX = "http://app.eduplatform.example:8084/isedu/";
    public static  String HTML5_ISLEARN_PREFIX = "http://wx.eduplatform.example/islearn";

    /**
     * Static and initially null, so it holds at most one QuanComment for the whole process until
     * some code sets or clears it.
     */
    public static QuanComment commentSend = null;
    public static String DEBUG_IP_PREFIX = "";
    //我学校的key
    public static final  String HX_APP_KEY = "YOUR_HX_APP_KEY";
    //推送的api key
    public static final String PUSH_API_KEY = "YOUR_PUSH_API_KEY";

}
