/*
 * Logs the user out when the kick broadcast arrives. onReceive first records whether the app is in
 * the foreground. It then rewrites SharedPreferences through handleData, stops push work, logs out
 * of the chat client, clears the login flag and zeroes the icon badge. Only after that does it
 * branch. In the foreground, it finishes every tracked Activity and broadcasts GOLOGIN. Otherwise,
 * it writes the "hxkickclass" flag so that it can be read later.
 */
package com.example.xinfengis.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.ui.badge.shortcutbadger.ShortcutBadger;
import com.hyphenate.chat.EMClient;

/**
 * Describe: 被踢下线时退出登录。若app在前台，结束所有Activity并发送回到登录界面的广播；
 * 若app不在前台，为APP内的SP存入标记(hxkickclass)。
 */

public class HuanxinBroReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ISBroadcastConstant.HXKICK)) {
            //判断app是否在前台
            boolean app_is_in_front = AppInfoUtil.isAppOnForeground(context.getApplicationContext());
            // This runs before the hxkickclass write below, because handleData clears all
            // preferences and would otherwise erase that flag. The foreground state was read
            // before any teardown began, and the later branch uses that saved value.
            handleData(context);
            PushManager.stopWork(context.getApplicationContext());
            EMClient.getInstance().logout(true);
            // This is a global static flag, and it is reset here before any Activity is finished.
            ISConstant.LOGIN_FLAG = false;
            //个数置零
            ShortcutBadger.applyCount(context, 0);
            //判断app是否在前台
            if (app_is_in_front) {
                //结束所有Activity
                ActivityController.finishAll();
                //跳转至登录界面
                Intent myIntent = new Intent();
                myIntent.setAction(ISBroadcastConstant.GOLOGIN);
                // This is sent only after finishAll has run, so no earlier Activity is still open
                // when GOLOGIN goes out.
                context.sendBroadcast(myIntent);
            } else {
                //保存已退出登录的信息
                SPUtils.put(context, "hxkickclass", true);
            }
        }
    }

    /**
     * 清空sp，仅保留学校ID、用户ID、支付信息及自定义IP
     *
     * @param context 上下文
     */
    private void handleData(Context context) {
        // Each value is read before clear, since clear removes them all, and a missing key reads
        // as the empty string.
        String put_userid = SPUtils.get(context, "yesvip_userid", "").toString();
        String put_schoolid = SPUtils.get(context, "yesvip_schoolid", "").toString();
        String put_paynames = SPUtils.get(context, "yesvip_payname", "").toString();
        String put_paytypes = SPUtils.get(context, "yesvip_paytype", "").toString();
        String tempCustomIP = SPUtils.get(context, "customIP", "").toString();
        String schoolID = SPUtils.get(context, "schoolID", "").toString();
        String userID = SPUtils.get(context, "userID", "").toString();
        SPUtils.clear(context);
        // schoolID and userID are restored under new keys. For example, schoolID "12" becomes
        // outSchoolID "12", while schoolID itself stays absent.
        SPUtils.put(context, "outSchoolID", schoolID);
        SPUtils.put(context, "outUserID", userID);
        // The remaining five values go back under their original keys, so a key that was absent
        // before now holds the empty string.
        SPUtils.put(context, "yesvip_userid", put_userid);
        SPUtils.put(context, "yesvip_schoolid", put_schoolid);
        SPUtils.put(context, "yesvip_payname", put_paynames);
        SPUtils.put(context, "yesvip_paytype", put_paytypes);
        SPUtils.put(context, "customIP", tempCustomIP);
    }
}
