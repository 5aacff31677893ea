/*
 * Lists the accounts saved in the local database and lets the user add an account, log out, or
 * switch to another saved account. onCreate builds the views, loads the account list and wires the
 * list clicks. The adapter's view type routes each click to the login screen, to a logout that
 * clears stored state, or to a login with the tapped account's saved credentials. The activity is
 * the view side of a login presenter, so progress, toast, success and data-saving callbacks arrive
 * here. saveLoginInfo writes the session to the application object and to shared preferences, and
 * loginSuccess finishes every tracked activity.
 */
package com.example.xinfengis.activities.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.adapter.AccountManagerAdapter;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.base.BaseMVPActivity;
import com.example.xinfengis.bean.chat.GroupUserPush;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.setting.DBAccount;
import com.example.xinfengis.bean.webservice.LoginInfo;
import com.example.xinfengis.bean.webservice.School;
import com.example.xinfengis.db.DBHelper;
import com.example.xinfengis.presenter.LoginPresenter;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.ui.badge.shortcutbadger.ShortcutBadger;
import com.example.xinfengis.view.ILoginView;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;

import java.util.List;
import java.util.Map;

public class AccountManagerActivity extends BaseMVPActivity<ILoginView,LoginPresenter> implements ILoginView {
    private ISApplication app;
    private ImageButton backBtn;
    private TextView titleView;
    private LinearLayout title_layout;
    private List<DBAccount> accountList;
    private ListView lv_accouListView;
    private AccountManagerAdapter accountAdapter;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        initData();
        initViews();
        setListener();
    }

    public void findViews() {
        // The no-title feature has to be requested before setContentView or Android throws, so
        // this call must stay ahead of the layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_list);
        NaviBarUtil.initSystemBar(this);
        lv_accouListView = (ListView) findViewById(R.id.lv_account_list);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        backBtn = (ImageButton) findViewById(R.id.titleBack);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Runs before initViews because the adapter built there wraps accountList, which this loads.
     */
    public void initData() {
        app = (ISApplication) this.getApplication();
        queryAccountList();
    }

    public void initViews() {
        title_layout.setBackgroundColor(NaviBarUtil.getSystemBarColor(this));
        titleView.setText(R.string.account_manager);
        accountAdapter = new AccountManagerAdapter(this, 0, accountList);
        lv_accouListView.setAdapter(accountAdapter);
    }

    public void setListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_accouListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The view type picks the action: 0 opens the login screen to add an account, 1
                // logs out, and any other type logs in as the tapped account.
                int viewType = accountAdapter.getItemViewType(position);
                // The account deleted on logout is the adapter's selected one, not the row passed
                // in as position.
                DBAccount mAccount = accountAdapter.getSelectedItem();
                DBAccount selectAccount = accountAdapter.getItem(position);
                if (viewType == 0) {// 添加账号

                    final Intent intent = new Intent(AccountManagerActivity.this, LoginActivity.class);
                    intent.putExtra("isShowClose", true);
                    AccountManagerActivity.this.startActivity(intent);
                } else if (viewType == 1) {// 退出登录用户

                    logoutAndClearDb(mAccount);
                } else {// 登录选择的用户

                    // A connected chat session belongs to the current account, so it is ended
                    // before logging in with another one.
                    if (EMClient.getInstance().isConnected()) {
                        EMClient.getInstance().logout(true);
                    }
                    String schoolId = selectAccount.getSchoolID();
                    String schoolName = selectAccount.getSchoolName();
                    String userId = selectAccount.getUserID();
                    String userPwd = selectAccount.getUserPassword();
                    p.login(schoolId, schoolName, userId, userPwd);// 登录选择的账号
                }
            }
        });

    }

    /**
     * 查询账号列表
     */
    private void queryAccountList() {
        accountList = DBHelper.getInstance(this).getAllAccount();
    }


    /**
     * 删除某用户信息并退出当前登录状态
     */
    private void logoutAndClearDb(DBAccount mAccount) {
        // A null account only skips the database delete; the preference reset and logout still
        // run.
        if (mAccount != null) {
            DBHelper.getInstance(this).deleteAccount(mAccount);
        }
        // These values are read before the clear below so they can be written back; every other
        // preference is wiped.
        String put_userid = SPUtils.get(this, "yesvip_userid", "").toString();
        String put_schoolid = SPUtils.get(this, "yesvip_schoolid", "").toString();
        String put_paynames = SPUtils.get(this, "yesvip_payname", "").toString();
        String put_paytypes = SPUtils.get(this, "yesvip_paytype", "").toString();
        String temp_CustomIP = SPUtils.get(this, "customIP", "").toString();
        String schoolID = SPUtils.get(this, "schoolID", "").toString();
        String userID = SPUtils.get(this, "userID", "").toString();

        SPUtils.clear(this);
        // The previous school and user IDs are kept under outSchoolID and outUserID, while
        // schoolID and userID themselves stay cleared.
        SPUtils.put(this, "outSchoolID", schoolID);
        SPUtils.put(this, "outUserID", userID);
        SPUtils.put(this, "yesvip_userid", put_userid);
        SPUtils.put(this, "yesvip_schoolid", put_schoolid);
        SPUtils.put(this, "yesvip_payname", put_paynames);
        SPUtils.put(this, "yesvip_paytype", put_paytypes);
        SPUtils.put(this, "customIP", temp_CustomIP);

        EMClient.getInstance().logout(true);
        ISConstant.LOGIN_FLAG = false;
        // All tracked activities are finished before the login screen is started with the two
        // flags.
        ActivityController.finishAll();
        LoginActivity.startLoginActivity(AccountManagerActivity.this, true,false);
    }

    @Override
    public void showMsg(final String msg) {
        // Posting to the UI thread lets the presenter call this from any thread, since a Toast
        // needs a thread with a Looper.
        AccountManagerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AccountManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void showMsg(final int resId) {
        AccountManagerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AccountManagerActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void back() {

    }

    @Override
    public void showLoading() {
        // showLoading and showSchoolLoading share one dialog, created on first use, and each call
        // only resets its message. The dialog cannot be cancelled with the back key, so only
        // hideLoading or hideSchoolLoading closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(this.getString(R.string.login_next));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void loginFail() {

    }

    @Override
    public void showSchoolLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(this.getString(R.string.login_init_school));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideSchoolLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showSchoolList(List<School> schoolList) {

    }

    @Override
    public void loginSuccess(LoginResultInfoBean loginResultInfo) {
        // The badge count is the unread total that saveLoginInfo stores in
        // EaseConstant.TOTAL_UNREAD_NO.
        ShortcutBadger.applyCount(getApplicationContext(), EaseConstant.TOTAL_UNREAD_NO);
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, ISConstant.PUSH_API_KEY);
        ActivityController.finishAll();
        Intent removeIntent = new Intent();
        // Announces the new login through a broadcast with action.update.removefragment, received
        // by whatever registers for that action.
        removeIntent.setAction("action.update.removefragment");
        sendBroadcast(removeIntent);
    }

    @Override
    public void showUserSelectView(List<LoginInfo> loginInfo, LoginResultInfoBean mResultInfo) {

    }

    @Override
    public void saveLoginInfo(LoginResultInfoBean loginInfo) {
        ((ISApplication) this.getApplication()).setLoginInfo(loginInfo);

        // Each login field is mirrored in preferences under a fixed key. logoutAndClearDb later
        // reads schoolID and userID back from here as the account being logged out.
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
        SPUtils.put(this, "navicolor", loginInfo.getNavicolor());
        SPUtils.put(this, "dataname", loginInfo.getDataname());

        SPUtils.put(this, "huanxinID", loginInfo.getHuanxinID());
        SPUtils.put(this, "huanxinImg", loginInfo.getUserImage());
        SPUtils.put(this, "huanxinNick", loginInfo.getHuanxinName());
        // Must run after schoolIP is put above, because initHtml5Prefix reads the prefix back from
        // preferences rather than from its argument.
        initHtml5Prefix(loginInfo.getSchoolip());
        int unreadMsgCountTotal = 0;
        //统计未读消息数目
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();
        // Only conversations with unread messages add to the total. For example, counts of 3, 0
        // and 2 give 5, which is broadcast as the string "5" under action.update.unread.
        for (EMConversation emConversation : allConversations.values()) {
            if (emConversation.getUnreadMsgCount() > 0) {
                unreadMsgCountTotal += emConversation.getUnreadMsgCount();
            }
        }
        if (unreadMsgCountTotal > 0) {
            Intent intent = new Intent();
            intent.setAction("action.update.unread");
            intent.putExtra("unread", String.valueOf(unreadMsgCountTotal));
            sendBroadcast(intent);
        } else {
            unreadMsgCountTotal = 0;
        }
        // The total is stored globally even when it is zero, so the badge set in loginSuccess
        // reflects this login's count.
        EaseConstant.TOTAL_UNREAD_NO = unreadMsgCountTotal;

    }

    private void initHtml5Prefix(String mIp) {
        // The HTML5 prefix comes from the stored school IP, and customIP is then blanked. A custom
        // IP kept by logoutAndClearDb is therefore dropped once a login succeeds here.
        ISConstant.HTML5_PREFIX = SPUtils.get(this, "schoolIP", "").toString();
        SPUtils.put(this, "customIP", "");
    }


    @Override
    public void savePushInfo(List<GroupUserPush> pushList) {
        // Marks push settings as received and stores the whole list as its toString text.
        SPUtils.put(this, "huanxinpush", true);
        SPUtils.put(this, "pushlist", pushList.toString());
        for (GroupUserPush groupPush : pushList) {
            // Each group's push value is stored with the bare group ID as its key; a later entry
            // with the same group ID overwrites an earlier one.
            SPUtils.put(this, groupPush.getGroupid(), groupPush.getPush());
        }
    }

    @Override
    public LoginPresenter createPersenter() {
        return new LoginPresenter();
    }
}
