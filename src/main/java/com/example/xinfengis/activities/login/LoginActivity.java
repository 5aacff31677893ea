/*
 * Runs the login screen in an MVP setup. Two tabs switch between an account-login fragment and a
 * school-login fragment, and both pass credentials to LoginPresenter through the login overloads.
 * The presenter reports back through the ILoginView callbacks: loading and messages, the school
 * list, a chooser when several accounts match, and the success callbacks saveLoginInfo,
 * savePushInfo and loginSuccess. On success the login data is kept in the application object,
 * SPUtils and the account database, push and the badge are started, TabActivity is opened and
 * ActivityController.finishAll is called.
 */
package com.example.xinfengis.activities.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.base.BaseMVPActivity;
import com.example.xinfengis.bean.chat.GroupUserPush;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.setting.DBAccount;
import com.example.xinfengis.bean.webservice.LoginInfo;
import com.example.xinfengis.bean.webservice.School;
import com.example.xinfengis.db.DBHelper;
import com.example.xinfengis.fragments.LoginFristFragment;
import com.example.xinfengis.fragments.LoginSecondFragment;
import com.example.xinfengis.presenter.LoginPresenter;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.ui.badge.shortcutbadger.ShortcutBadger;
import com.example.xinfengis.view.ILoginView;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.hyphenate.easeui.EaseConstant;

import java.util.List;
import java.util.Map;

/**
 * 登录页：两种登录方式，账号登录(LoginFristFragment，接口xflogin)和选择学校登录
 * (LoginSecondFragment，接口login)。登录成功后保存登录信息和账号，进入APP主页面。
 */
public class LoginActivity extends BaseMVPActivity<ILoginView, LoginPresenter> implements ILoginView {

    //学校列表所在的城区
    private static final String DISTRICT_ID = "360722";
    /**
     * These are fragment tags; showPage and the restore branch in onCreate find the two pages by
     * them.
     */
    private static final String TAG_FIRST = "loginFirst";
    private static final String TAG_SECOND = "loginSecond";

    //是否显示关闭按钮(从账号管理添加账号时可以关闭返回)
    private boolean isShowClose;
    private Button closeButton;
    private Button firstTab;
    private Button secondTab;

    /**
     * @param isShowClose    是否显示关闭按钮
     * @param isSchoolLogin  是否先显示选择学校登录
     */
    public static void startLoginActivity(Context context, boolean isShowClose, boolean isSchoolLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isShowClose", isShowClose);
        intent.putExtra("isSchoolLogin", isSchoolLogin);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_layout);
        isShowClose = getIntent().getBooleanExtra("isShowClose", false);

        closeButton = (Button) findViewById(R.id.login_close);
        firstTab = (Button) findViewById(R.id.login_tab_first);
        secondTab = (Button) findViewById(R.id.login_tab_second);
        // The close button is hidden unless the isShowClose extra is true, and that extra defaults
        // to false.
        closeButton.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(TAG_FIRST);
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(TAG_SECOND);
            }
        });

        // On a fresh start, the page is chosen from the isSchoolLogin extra. After recreation, the
        // FragmentManager has already restored both pages with their hidden state, so only the tab
        // highlight is rebuilt: the second tab is selected if its page exists and is visible,
        // otherwise the first.
        if (savedInstanceState == null) {
            showPage(getIntent().getBooleanExtra("isSchoolLogin", false) ? TAG_SECOND : TAG_FIRST);
        } else {
            Fragment second = getFragmentManager().findFragmentByTag(TAG_SECOND);
            selectTab(second != null && !second.isHidden() ? TAG_SECOND : TAG_FIRST);
        }
    }

    /**
     * 显示一种登录方式的页面；页面第一次显示时才创建(学校登录页创建时加载学校列表)
     */
    private void showPage(String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // There are only two tags, so the page not asked for is the other one, and it is hidden in
        // the same transaction.
        String otherTag = TAG_FIRST.equals(tag) ? TAG_SECOND : TAG_FIRST;
        Fragment other = manager.findFragmentByTag(otherTag);
        if (other != null) {
            transaction.hide(other);
        }
        Fragment page = manager.findFragmentByTag(tag);
        // A page is created and added only the first time it is shown; later switches show the
        // existing instance, so it keeps its state.
        if (page == null) {
            page = TAG_FIRST.equals(tag) ? new LoginFristFragment() : new LoginSecondFragment();
            transaction.add(R.id.login_container, page, tag);
        } else {
            transaction.show(page);
        }
        transaction.commit();
        selectTab(tag);
    }

    private void selectTab(String tag) {
        // Exactly one tab is marked selected; an unknown tag would clear both.
        firstTab.setSelected(TAG_FIRST.equals(tag));
        secondTab.setSelected(TAG_SECOND.equals(tag));
    }

    /**
     * 账号登录(不选学校)
     */
    public void login(String userID, String password) {
        p.login(userID, password);
    }

    /**
     * 选择学校后登录
     */
    public void login(String schoolID, String schoolName, String userID, String password) {
        p.login(schoolID, schoolName, userID, password);
    }

    /**
     * 加载学校列表，结果由showSchoolList交给学校登录页
     */
    public void initSchoolList() {
        // This always asks for the district fixed in DISTRICT_ID, and the result arrives through
        // showSchoolList.
        p.initSchoolList(DISTRICT_ID);
    }

    @Override
    public void showSchoolList(List<School> schoolList) {
        LoginSecondFragment secondFragment =
                (LoginSecondFragment) getFragmentManager().findFragmentByTag(TAG_SECOND);
        // If the school page has not been created yet, the list is dropped.
        if (secondFragment != null) {
            secondFragment.showSchoolList(schoolList);
        }
    }

    @Override
    public void showMsg(final String msg) {
        // Posting to the UI thread lets the presenter call this from any thread, since a Toast
        // needs a thread with a Looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showMsg(final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showLoading() {
        showLoading(R.string.login_next, false);
    }

    @Override
    public void showSchoolLoading() {
        showLoading(R.string.login_init_school, false);
    }

    @Override
    public void hideSchoolLoading() {
        // School loading uses the same loading helper as login loading, so hiding it is the
        // generic hideLoading.
        hideLoading();
    }

    @Override
    public void loginSuccess(LoginResultInfoBean loginResultInfo) {
        // This puts the unread total that saveLoginInfo also writes into
        // EaseConstant.TOTAL_UNREAD_NO onto the launcher icon badge.
        ShortcutBadger.applyCount(getApplicationContext(), EaseConstant.TOTAL_UNREAD_NO);
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, ISConstant.PUSH_API_KEY);
        // The account row holds the huanxin ID, user and school details and password taken from
        // the login result, followed by two fixed trailing values, "1" and "".
        DBAccount accountInfo = new DBAccount(loginResultInfo.getHuanxinID(), loginResultInfo.getUserID(), loginResultInfo.getSchoolID()
                , loginResultInfo.getPassword(), loginResultInfo.getSchoolName(), loginResultInfo.getUserName(), loginResultInfo.getUserImage()
                , loginResultInfo.getPhone(), loginResultInfo.getUserType(), "1", "");
        DBHelper.getInstance(LoginActivity.this).addAccount(accountInfo);
        //关闭之前的页面，重新进入主页面
        Intent intent = new Intent(LoginActivity.this, TabActivity.class);
        // TabActivity is started before finishAll is called, which the comment above says closes
        // the earlier pages.
        startActivity(intent);
        ActivityController.finishAll();
    }

    @Override
    public void loginFail() {
        //留在登录页，提示已由presenter显示
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void saveLoginInfo(LoginResultInfoBean loginInfo) {
        ((ISApplication) getApplication()).setLoginInfo(loginInfo);
        SPUtils.put(this, "schoolID", loginInfo.getSchoolID());
        SPUtils.put(this, "schoolName", loginInfo.getSchoolName());
        SPUtils.put(this, "userID", loginInfo.getUserID());
        SPUtils.put(this, "userName", loginInfo.getUserName());
        SPUtils.put(this, "phone", loginInfo.getPhone());
        SPUtils.put(this, "userPassword", loginInfo.getPassword());
        SPUtils.put(this, "userType", loginInfo.getUserType());
        SPUtils.put(this, "userRight", loginInfo.getUserRight());
        SPUtils.put(this, "schoolIP", loginInfo.getSchoolip());
        SPUtils.put(this, "isbinding", loginInfo.getIsbinding());
        SPUtils.put(this, "settingview", loginInfo.getSettingview());
        SPUtils.put(this, "navicolor", loginInfo.getNavicolor());     //页面导航栏颜色
        SPUtils.put(this, "dataname", loginInfo.getDataname());
        SPUtils.put(this, "huanxinID", loginInfo.getHuanxinID());
        SPUtils.put(this, "huanxinImg", loginInfo.getUserImage());
        SPUtils.put(this, "huanxinNick", loginInfo.getHuanxinName());
        // The static HTML5 prefix is switched to this school's address, and the stored customIP is
        // set to an empty string.
        ISConstant.HTML5_PREFIX = loginInfo.getSchoolip();
        SPUtils.put(this, "customIP", "");

        //统计未读消息数，有未读时发送更新广播
        int unreadNo = 0;
        // Adds up the unread counts of all local chat conversations. For example, conversations
        // with 2 and 3 unread give 5, which is broadcast as the string "5" with action
        // action.update.unread. The total goes into EaseConstant.TOTAL_UNREAD_NO even when it is
        // 0, but the broadcast is sent only when it is above 0.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getUnreadMsgCount() > 0) {
                unreadNo += conversation.getUnreadMsgCount();
            }
        }
        if (unreadNo > 0) {
            Intent intent = new Intent();
            intent.setAction("action.update.unread");
            intent.putExtra("unread", String.valueOf(unreadNo));
            sendBroadcast(intent);
        }
        EaseConstant.TOTAL_UNREAD_NO = unreadNo;
    }

    @Override
    public void savePushInfo(List<GroupUserPush> pushList) {
        // Marks push settings as loaded and keeps the whole list as its toString text. Each
        // group's push value is then stored under the group ID itself as the key, so a later entry
        // with the same group ID overwrites an earlier one.
        SPUtils.put(this, "huanxinpush", true);
        SPUtils.put(this, "pushlist", pushList.toString());
        for (GroupUserPush groupPush : pushList) {
            SPUtils.put(this, groupPush.getGroupid(), groupPush.getPush());
        }
    }

    @Override
    public LoginPresenter createPersenter() {
        return new LoginPresenter();
    }

    /**
     * 同一学校多个账号符合时，列出"姓名(账号)"供选择，选中后用该账号登录
     */
    @Override
    public void showUserSelectView(final List<LoginInfo> loginInfo, final LoginResultInfoBean mResultInfo) {
        // Each label is the user name followed by the account ID in brackets; for example, name
        // "Teacher" and ID "1001" give "Teacher(1001)". The dialog index equals the list index.
        String[] usernames = new String[loginInfo.size()];
        for (int i = 0, len = loginInfo.size(); i < len; i++) {
            usernames[i] = loginInfo.get(i).getUserName() + "(" + loginInfo.get(i).getUserID() + ")";
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
        alert.setTitle(R.string.choose);
        alert.setItems(usernames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The retry always uses the school-login overload, with the school and password
                // from the first result and only the user ID from the chosen entry.
                p.login(mResultInfo.getSchoolID(), mResultInfo.getSchoolName()
                        , loginInfo.get(which).getUserID(), mResultInfo.getPassword());
            }
        });
        alert.show();
    }
}
