/*
 * Shows the Hyphenate group list fragment and opens a group chat when a group is tapped. onCreate
 * runs initData, initViews and setListener in that order, so the fragment exists before its click
 * listener is attached and before showHuanxinView places it in fragment_container. A tap starts
 * GroupChatActivity with chatType 2, the group id, and the current user's Hyphenate id, nickname
 * and picture.
 */
package com.example.xinfengis.activities.chat;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.example.xinfengis.R;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseGroupListFragment;

/**
 * 环信全部群组页
 */
public class AllChatroomActivity extends EaseBaseActivity {
    private EaseGroupListFragment groupListFragment;

    private ISApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        this.findViews();
        this.initData();
        this.initViews();
        this.setListener();
        showHuanxinView();

        // The activity is registered with ActivityController here and handed back to it in
        // onDestroy.
        ActivityController.addActivity(this);
    }

    public void findViews() {

    }

    public void initData() {
        app = (ISApplication) getApplicationContext();
    }

    public void initViews() {
        NaviBarUtil.initSystemBar(this);
        // The fragment is only created here, so setListener and showHuanxinView must run after
        // initViews or they would act on a null field.
        groupListFragment = new EaseGroupListFragment();
        groupListFragment.setTitleBarBackgroundColor(NaviBarUtil.getSystemBarColor(this));
    }

    public void setListener() {

        groupListFragment.setConversationListItemClickListener(new EaseGroupListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMGroup group) {
                Intent intent = new Intent(AllChatroomActivity.this, GroupChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", group.getGroupId());
                // The current user's identity comes from the application's login info, and from
                // the "config" preferences when app is null. Keys missing from the preferences
                // give empty strings.
                if (app != null) {
                    intent.putExtra("ChatUserId", app.getLoginInfo().getHuanxinID());
                    intent.putExtra("ChatUserNick", app.getLoginInfo().getHuanxinName());
                    intent.putExtra("ChatUserPic", app.getLoginInfo().getUserImage());
                } else {
                    SharedPreferences preference = getSharedPreferences("config", MODE_PRIVATE);
                    String userID = preference.getString("huanxinID", "");
                    String userName = preference.getString("huanxinNick", "");
                    String userImg = preference.getString("huanxinImg", "");

                    intent.putExtra("ChatUserId", userID);
                    intent.putExtra("ChatUserNick", userName);
                    intent.putExtra("ChatUserPic", userImg);
                }
                startActivity(intent);
            }
        });
    }

    private void showHuanxinView() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction trx = manager.beginTransaction();
        // replace removes whatever fragment already sits in fragment_container before adding the
        // list.
        trx.replace(R.id.fragment_container, groupListFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.finishSingleActivity(this);
    }
}
