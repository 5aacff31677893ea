/*
 * Process-wide setup and shared state for the app. onCreate initialises the EaseUI chat SDK and
 * registers listeners for forced logout and new messages. It then installs the crash handler,
 * starts the X5 web engine and configures GalleryFinal. The logged-in user's bean is kept in
 * memory and rebuilt from SharedPreferences when absent, and static getters lazily create one
 * greenDAO DaoMaster and one DaoSession for the whole process. New-message events and
 * sendUnreadCount both broadcast the total unread chat count for badge and tab updates.
 */
package com.example.xinfengis.xinfengis;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.broadcast.ISBroadcastConstant;
import com.example.xinfengis.db.DBUtils;
import com.example.xinfengis.db.DaoMaster;
import com.example.xinfengis.db.DaoSession;
import com.example.xinfengis.db.MySQLiteOpenHelper;
import com.example.xinfengis.utils.tool.CrashHandlerUtil;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.ui.MyImageLoader;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUI;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

public class ISApplication extends Application {

    /**
     * Held only in memory; getLoginInfo refills it from preferences when it is missing or has no
     * user ID.
     */
    private LoginResultInfoBean loginInfo;

    // 用来缓存数据库操作的对象
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * The first caller's context opens the writable database at DBUtils.databasesPath; later calls
     * return the cached master and ignore the context.
     */
    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, DBUtils.databasesPath, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Builds one session from the master on first use and returns that same session afterwards, so
     * all callers share it.
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public LoginResultInfoBean getLoginInfo() {
        // Covers a restarted process where the field is null, and also a cached bean whose user ID
        // is empty.
        if(loginInfo == null || TextUtils.isEmpty(loginInfo.getUserID())) {
            loginInfo = getLoginInfoFromSp();
        }

        return loginInfo;
    }

    /**
     * Does not write preferences, so a bean set here with an empty user ID is replaced by the
     * stored values on the next getLoginInfo.
     */
    public void setLoginInfo(LoginResultInfoBean loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate() {
        super.onCreate();

        EMOptions options = new EMOptions();
        // Contact invitations are not accepted automatically, and a saved chat login is restored
        // on start.
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(true);
        EaseUI.getInstance().init(this,options);
        // 账号在别处登录时发送被踢下线的广播；收到新消息时用未读总数更新角标和消息标签的提示
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            public void onConnected() {
            }

            public void onDisconnected(int errorCode) {
                // Only a login from another device sends the kick broadcast; other disconnect
                // codes are ignored.
                if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    sendBroadcast(new Intent(ISBroadcastConstant.HXKICK));
                }
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            public void onMessageReceived(List<EMMessage> messages) {
                // Recounts from the chat manager rather than from the received batch, so the
                // broadcast total covers all conversations.
                sendUnreadCount();
            }

            public void onCmdMessageReceived(List<EMMessage> messages) {
            }
        });

        CrashHandlerUtil.getInstance().init(this);

        // Both callbacks are empty, so the results of X5 start-up are not acted on.
        QbSdk.PreInitCallback cb =new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);

        initGallery();
    }

    /**
     * 用聊天的未读总数更新角标和消息标签的提示：收到新消息时，以及聊天界面读过消息后
     */
    public void sendUnreadCount() {
        // Stored in the static EaseConstant field, then sent twice: as an int extra "badgeno" and
        // as a String extra "unread". With 3 unread messages, those are 3 and "3".
        EaseConstant.TOTAL_UNREAD_NO = EMClient.getInstance().chatManager().getUnreadMessageCount();
        sendBroadcast(new Intent(ISBroadcastConstant.UPDATE_BADGE).putExtra("badgeno", EaseConstant.TOTAL_UNREAD_NO));
        sendBroadcast(new Intent(ISBroadcastConstant.UPDATE_MESSAGE_UNREAD).putExtra("unread", String.valueOf(EaseConstant.TOTAL_UNREAD_NO)));
    }

    /**
     * Camera, crop and rotate are on; edit, square crop and preview are off. Images load through
     * MyImageLoader, and debug output is off.
     */
    private void initGallery() {
        // app主题，可不设置，使用默认主题
        ThemeConfig theme = new ThemeConfig.Builder()
                .build();

        // 功能配置：开启相机，开启裁剪
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(false)
                .setEnablePreview(false)
                .build();

        // 配置imageloader
        ImageLoader imageloader = new MyImageLoader();

        // GalleryFinal配置
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageloader, theme)
                .setDebug(false)
                .setFunctionConfig(functionConfig)
                .build();

        GalleryFinal.init(coreConfig);
    }

    /**
     * Every key is read with an empty-string default and converted with toString, and a fresh bean
     * is returned on every call.
     */
    private LoginResultInfoBean getLoginInfoFromSp() {
        LoginResultInfoBean mLoginInfo = new LoginResultInfoBean();

        String schoolID = SPUtils.get(ISApplication.this, "schoolID", "").toString();
        String schoolName = SPUtils.get(ISApplication.this, "schoolName", "").toString();
        String userID = SPUtils.get(ISApplication.this, "userID", "").toString();
        String userName = SPUtils.get(ISApplication.this, "userName", "").toString();
        String phone = SPUtils.get(ISApplication.this, "phone", "").toString();
        String userPassword = SPUtils.get(ISApplication.this, "userPassword", "").toString();
        String userType = SPUtils.get(ISApplication.this, "userType", "").toString();
        // Some keys differ from the setters they feed: userRight, dataname, huanxinImg (to
        // setUserImage) and huanxinNick (to setHuanxinName). Code that saves these values must use
        // the same keys.
        String rightID = SPUtils.get(ISApplication.this, "userRight", "").toString();
        String schoolIP = SPUtils.get(ISApplication.this, "schoolIP", "").toString();
        String isBinding = SPUtils.get(ISApplication.this, "isbinding", "").toString();
        String settingView = SPUtils.get(ISApplication.this, "settingview", "").toString();
        String naviColor = SPUtils.get(ISApplication.this, "navicolor", "").toString();
        String dbName = SPUtils.get(ISApplication.this, "dataname", "").toString();
        String huanxinID = SPUtils.get(ISApplication.this, "huanxinID", "").toString();
        String huanxinPwd = SPUtils.get(ISApplication.this, "huanxinPwd", "").toString();
        String huanxinImg = SPUtils.get(ISApplication.this, "huanxinImg", "").toString();
        String huanxinNick = SPUtils.get(ISApplication.this, "huanxinNick", "").toString();

        mLoginInfo.setSchoolID(schoolID);
        mLoginInfo.setSchoolName(schoolName);
        mLoginInfo.setUserID(userID);
        mLoginInfo.setUserName(userName);
        mLoginInfo.setPhone(phone);
        mLoginInfo.setPassword(userPassword);
        mLoginInfo.setUserType(userType);
        mLoginInfo.setUserRight(rightID);
        mLoginInfo.setSchoolip(schoolIP);
        mLoginInfo.setIsbinding(isBinding);
        mLoginInfo.setSettingview(settingView);
        mLoginInfo.setNavicolor(naviColor);
        mLoginInfo.setDataname(dbName);
        mLoginInfo.setHuanxinID(huanxinID);
        mLoginInfo.setHuanxinPwd(huanxinPwd);
        mLoginInfo.setUserImage(huanxinImg);
        mLoginInfo.setHuanxinName(huanxinNick);

        return mLoginInfo;
    }
}
