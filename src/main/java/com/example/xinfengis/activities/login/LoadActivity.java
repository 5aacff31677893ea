/*
 * Splash screen that tries to log in automatically with credentials saved in shared preferences,
 * then opens TabActivity. It is the view side of a LoginPresenter. loginDirect calls p.login only
 * when the saved school ID, user ID, password and school name are all present; otherwise it wipes
 * most stored preferences and continues logged out. The presenter answers through the ILoginView
 * callbacks. saveLoginInfo stores the result in the application and preferences and totals unread
 * chat messages. loginSuccess records the account in the database and starts push before
 * navigating. loginFail clears state, and showUserSelectView lets the user choose among several
 * accounts and retries the login.
 */
package com.example.xinfengis.activities.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
 *启动加载页：根据本地保存的登录信息自动登录，
 *然后跳转到APP主页面
 */
public class LoadActivity extends BaseMVPActivity<ILoginView,LoginPresenter> implements ILoginView {

    private String schoolID;
    private String userID;
    private String password;
    /**
     * loginSuccess stores this saved name in the account record, not the school name from the
     * login result.
     */
    private String schoolName;
    private ProgressDialog progressDialog;

    /**
     * Read and written only by the debug address dialog.
     */
    private String customIP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load_image);

        loginDirect();
    }
    private void loginDirect(){
        schoolID = SPUtils.get(LoadActivity.this, "schoolID", "").toString();
        userID = SPUtils.get(LoadActivity.this, "userID", "").toString();
        password = SPUtils.get(LoadActivity.this, "userPassword", "").toString();
        schoolName = SPUtils.get(LoadActivity.this, "schoolName", "").toString();
        // All four values must be non-empty. A first launch with nothing saved therefore falls
        // through to the else branch.
        if (!TextUtils.isEmpty(schoolID) && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(schoolName)) {
            p.login(schoolID, schoolName, userID, password);
        }else{

            // Saved credentials without a school name get an extra prompt before being cleared
            // like any other incomplete set.
            if (!TextUtils.isEmpty(schoolID) && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(password) && TextUtils.isEmpty(schoolName)){
                showMsg(R.string.version_update_prompt);
            }
            clearLoginInfoAndGotoTabActivity();
        }

    }

    private void showDebugIPInputAlert(){
        // The default host:port applies only when no value has been saved. A saved empty string
        // picks the first button label, which names no address.
        customIP = SPUtils.get(LoadActivity.this, "customIP", "app.school.example:8084").toString();
        AlertDialog.Builder builder=new AlertDialog.Builder(LoadActivity.this);
        View alertView=LayoutInflater.from(LoadActivity.this).inflate(R.layout.ceshi_alert_layout,null);
        builder.setView(alertView);
        final EditText edit_ip = (EditText) alertView.findViewById(R.id.edit_IP);
        final Button zhengshi_btn = (Button) alertView.findViewById(R.id.zhengshi);
        final Button dangqian_btn = (Button) alertView.findViewById(R.id.dangqian);
        final Button yes_btn = (Button) alertView.findViewById(R.id.yes_btn);

        if(customIP==null||customIP.equals("")){
            dangqian_btn.setText("继续使用当前IP:正式IP");
        }else{
            dangqian_btn.setText("继续使用当前IP:"+customIP);
        }
       zhengshi_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Logs in again without touching ISConstant, so the current server URLs stay in
               // effect.
               loginDirect();
           }
       });
        dangqian_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customIP!=null&&!customIP.equals("")){
                    ISConstant.WEB_SERVER_URL = "http://" + customIP + "/isschool/webservice/monitor.view";
                    ISConstant.WEB_SMS_URL = "http://" + customIP + "/isschool/webservice/ws.view";
                    ISConstant.HTML5_PREFIX="http://" + customIP + "/isschool/";
                    ISConstant.HTML5_ISLEARN_PREFIX="http://" + customIP + "/islearn";
                    ISConstant.DEBUG_IP_PREFIX=customIP;
                }
                loginDirect();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customIP = edit_ip.getText().toString();
                if (TextUtils.isEmpty(customIP)) {
                    showMsg(R.string.debug_alert_input_empty);
                } else if (customIP.contains(":")) {
                    ISConstant.WEB_SERVER_URL = "http://" + customIP + "/isschool/webservice/monitor.view";
                    ISConstant.WEB_SMS_URL = "http://" + customIP + "/isschool/webservice/ws.view";
                    ISConstant.HTML5_PREFIX="http://" + customIP + "/isschool/";
                    ISConstant.HTML5_ISLEARN_PREFIX="http://" + customIP + "/islearn";
                    ISConstant.DEBUG_IP_PREFIX=customIP;
                    loginDirect();
                } else {
                    showMsg(R.string.debug_alert_input_error);
                }


            }
        });
        builder.create();
        // The back key and outside touches do not close the dialog, so it can only be left through
        // its buttons.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void showMsg(final String msg) {
        // Posting through runOnUiThread lets the presenter call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoadActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showMsg(final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoadActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void showSchoolLoading() {
        // One ProgressDialog is reused. hideLoading and hideSchoolLoading both dismiss this same
        // instance.
        if(progressDialog==null){
         progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(R.string.login_init_school));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideSchoolLoading() {
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void loginSuccess(LoginResultInfoBean loginResultInfo) {
        // EaseConstant.TOTAL_UNREAD_NO is the total that saveLoginInfo in this class computes.
        ShortcutBadger.applyCount(getApplicationContext(), EaseConstant.TOTAL_UNREAD_NO);
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, ISConstant.PUSH_API_KEY);
        DBAccount accountInfo = new DBAccount(loginResultInfo.getHuanxinID(), loginResultInfo.getUserID(),loginResultInfo.getSchoolID()
                ,loginResultInfo.getPassword(),schoolName,loginResultInfo.getUserName(),loginResultInfo.getUserImage()
                ,loginResultInfo.getPhone(), loginResultInfo.getUserType(), "1", "");
        DBHelper.getInstance(LoadActivity.this).addAccount(accountInfo);
        Intent intent = new Intent(LoadActivity.this, TabActivity.class);
        startActivity(intent);
        // Removing the splash through ActivityController means back from TabActivity does not
        // return here.
        ActivityController.finishSingleActivity(this);
    }

    private void clearLoginInfoAndGotoTabActivity(){

        // These keys are read before the clear because SPUtils.clear wipes them. Only the four
        // yesvip_ entries and customIP are restored. The previous school and user IDs survive
        // under outSchoolID and outUserID.
        String put_userid = SPUtils.get(LoadActivity.this,"yesvip_userid","").toString();
        String put_schoolid = SPUtils.get(LoadActivity.this,"yesvip_schoolid","").toString();
        String put_paynames = SPUtils.get(LoadActivity.this,"yesvip_payname","").toString();
        String put_paytypes = SPUtils.get(LoadActivity.this,"yesvip_paytype","").toString();
        String tempCustomIP = SPUtils.get(LoadActivity.this, "customIP", "").toString();
        SPUtils.clear(this);
        SPUtils.put(this, "outSchoolID", schoolID);
        SPUtils.put(this, "outUserID", userID);

        SPUtils.put(this, "yesvip_userid", put_userid);

        SPUtils.put(this, "yesvip_schoolid", put_schoolid);

        SPUtils.put(this, "yesvip_payname", put_paynames);

        SPUtils.put(this, "yesvip_paytype", put_paytypes);
        SPUtils.put(this, "customIP",tempCustomIP);
        // The chat client is also logged out, so no earlier chat session survives the cleared
        // login.
        EMClient.getInstance().logout(true);
        Intent intent = new Intent(LoadActivity.this, TabActivity.class);
        startActivity(intent);
        ActivityController.finishSingleActivity(LoadActivity.this);
    }

    @Override
    public void loginFail() {
        clearLoginInfoAndGotoTabActivity();
    }

    @Override
    public void back() {

    }

    @Override
    public void showSchoolList(List<School> schoolList) {

    }

    @Override
    public void saveLoginInfo(LoginResultInfoBean loginInfo) {
        ((ISApplication) getApplication()).setLoginInfo(loginInfo);
        SPUtils.put(this, "schoolID", loginInfo.getSchoolID());
        SPUtils.put(this, "schoolName", loginInfo.getSchoolName());
        SPUtils.put(this, "userID", loginInfo.getUserID());
        SPUtils.put(this, "userName", loginInfo.getUserName());
        SPUtils.put(this, "phone", loginInfo.getPhone());
        SPUtils.put(this, "userPassword",  loginInfo.getPassword());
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
        // initHtml5Prefix reads schoolIP from preferences, so it must run after the put above. It
        // also blanks customIP, so a debug address does not outlast a real login.
        initHtml5Prefix(loginInfo.getSchoolip());

        //统计未读消息数，有未读时发送更新广播
        int unreadNo = 0;
        // Unread counts are summed over all conversations. For example, counts 3 and 2 broadcast
        // "5" as a string extra. A total of 0 sends no broadcast, but TOTAL_UNREAD_NO is still
        // reset to 0.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getUnreadMsgCount() > 0) {
                unreadNo += conversation.getUnreadMsgCount();
            }
        }
        if (unreadNo>0){
            Intent intent = new Intent();
            intent.setAction("action.update.unread");
            intent.putExtra("unread", String.valueOf(unreadNo));
            sendBroadcast(intent);
        }
        EaseConstant.TOTAL_UNREAD_NO=unreadNo;
    }
    private void initHtml5Prefix(String schoolIP) {
        ISConstant.HTML5_PREFIX = SPUtils.get(this,"schoolIP","").toString();
        SPUtils.put(this,"customIP","");
    }

    @Override
    public void savePushInfo(List<GroupUserPush> pushList) {
        // Each group ID is used directly as a preference key holding its push value, so group IDs
        // share one key space with the other settings.
        SPUtils.put(this, "huanxinpush",true);
        SPUtils.put(this, "pushlist",pushList.toString());
        for (GroupUserPush groupPush : pushList) {
            SPUtils.put(this, groupPush.getGroupid(), groupPush.getPush());
        }
    }

    @Override
    public LoginPresenter createPersenter() {
        return new LoginPresenter();
    }

    @Override
    public void showUserSelectView(final List<LoginInfo> loginInfo, final LoginResultInfoBean mResultInfo) {

        // Each label is name plus the ID in parentheses. For example, name "A" with ID "1002"
        // gives "A(1002)".
        String[] usernames = new String[loginInfo.size()];
        for(int i = 0,len = loginInfo.size();i<len;i++){
            usernames[i] = loginInfo.get(i).getUserName()+"("+loginInfo.get(i).getUserID()+")";
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(LoadActivity.this);
        alert.setTitle(R.string.choose);
        // The login is retried with the same school and password, but with the user ID of the
        // chosen entry.
        alert.setItems(usernames,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        p.login(mResultInfo.getSchoolID(), mResultInfo.getSchoolName()
                                , loginInfo.get(which).getUserID(), mResultInfo.getPassword());
                    }
                });
        alert.create();
        // The progress dialog is dismissed before the choice list appears.
        hideLoading();
        alert.show();
    }
}
