/*
 * Shows the fragment listing recent one-to-one conversations and opens chats from it. initData
 * fills the current user's Hyphenate id, nick and image from the saved state on recreation; on
 * first launch it reads them from the intent or, without one, from the "config" preferences.
 * onSaveInstanceState writes the same five values back under the keys initData reads. The fragment
 * passes its conversations through addExt, which keeps only non-group ones and makes sure each
 * carries an ext-field JSON with to, toNick and toImg. That JSON is filled from the local user
 * table or the message history by setConversationExtFromDb. The click listener reads the JSON back
 * to pass the peer's nick and image, along with the current user's identity, to GroupChatActivity.
 */
package com.example.xinfengis.activities.chat;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.example.xinfengis.R;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.bean.dbbean.DBUserInfo;
import com.example.xinfengis.db.UserInfoDao;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseFrequencyConversationListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环信消息列表联系人页
 */
public class FrequencyChatroomActivity extends EaseBaseActivity {

    private EaseFrequencyConversationListFragment frequencyConversationListFragment;

    private ProgressDialog progressDialog;
    private SharedPreferences sharedPre;
    private String schoolID;
    private String userID;

    private String huanxinID;
    private String huanxinName;
    private String huanxinImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        this.findViews();

        this.initData(savedInstanceState);
        this.initViews();
        this.setListener();
        showHuanxinView();

        ActivityController.addActivity(this);
    }

    public void findViews() {
    }

    public void initData(Bundle savedInstanceState) {

        // A null bundle means a fresh start. A non-null one means the activity is being recreated
        // and onSaveInstanceState has stored the values.
        if (savedInstanceState == null) {
            sharedPre = this.getSharedPreferences("config", MODE_PRIVATE);

            schoolID = sharedPre.getString("schoolID", "");
            userID = sharedPre.getString("userID", "");

            Intent intent = this.getIntent();
            // With an intent present, the intent extras are used even when absent; getStringExtra
            // then yields null rather than the preference value.
            if (null != intent) {
                huanxinID = intent.getStringExtra("huanxinID");
                huanxinName = intent.getStringExtra("huanxinName");
                huanxinImage = intent.getStringExtra("huanxinImage");
            } else {
                huanxinID = sharedPre.getString("huanxinID", "");
                huanxinName = sharedPre.getString("huanxinNick", "");
                huanxinImage = sharedPre.getString("huanxinImg", "");
            }

        } else {
            schoolID = savedInstanceState.getString("schoolID");
            userID = savedInstanceState.getString("userID");

            huanxinID = savedInstanceState.getString("huanxinID");
            huanxinName = savedInstanceState.getString("huanxinName");
            huanxinImage = savedInstanceState.getString("huanxinImage");
        }

    }

    public void initViews() {
        NaviBarUtil.initSystemBar(this);
        frequencyConversationListFragment = new EaseFrequencyConversationListFragment();
        // The back button flag and title colour are set before the fragment is attached in
        // showHuanxinView.
        frequencyConversationListFragment.isShowBackBtn = true;
        frequencyConversationListFragment.setTitleBarBackgroundColor(NaviBarUtil.getSystemBarColor(this));
    }

    public void setListener() {
        frequencyConversationListFragment.setConversationInter(new EaseFrequencyConversationListFragment.
                EaseFrequencyConversationExtAddInter() {
            @Override
            public List<EMConversation> addExt(List<EMConversation> conversationList) {
                // Group conversations are never added, so the fragment receives only one-to-one
                // conversations.
                List<EMConversation> resultConversationList = new ArrayList<>();
                for (int i = 0; i < conversationList.size(); i++) {
                    EMConversation conversation = conversationList.get(i);
                    if (!conversation.isGroup()) {
                        String extField = conversation.getExtField();
                        if (extField == null) {
                            setConversationExtFromDb(conversation);
                        } else {
                            try {
                                // getString throws JSONException when toNick or toImg is missing,
                                // so such an ext field goes through the catch and is rebuilt from
                                // the database or history.
                                JSONObject extJson = new JSONObject(extField);
                                String toNick = extJson.getString("toNick");
                                String toImg = extJson.getString("toImg");

                                // The literal "null" appears when a null field was concatenated
                                // into the ext string. For example, a user row with no name yields
                                // "toNick":"null", which triggers a new lookup here.
                                if (TextUtils.isEmpty(toNick) || toNick.equals("null")
                                        || TextUtils.isEmpty(toImg) || toImg.equals("null")) {
                                    setConversationExtFromDb(conversation);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setConversationExtFromDb(conversation);
                            }
                        }
                        resultConversationList.add(conversation);
                    }
                }
                return resultConversationList;
            }
        });
        frequencyConversationListFragment.setFrequencyConversationListItemClickListener(new EaseFrequencyConversationListFragment.EaseFrequencyConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                Intent intent = new Intent(FrequencyChatroomActivity.this, GroupChatActivity.class);
                // chatType 2 marks a group chat and 1 a single chat. Both use the conversation id
                // as userId.
                if (conversation.isGroup()) {
                    intent.putExtra("chatType", 2);
                    intent.putExtra("userId", conversation.conversationId());
                } else {
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", conversation.conversationId());
                    String extField = conversation.getExtField();
                    // An empty ext field falls back to the user table. If no row matches, the peer
                    // nick and image extras are simply left out.
                    if (!TextUtils.isEmpty(extField)) {
                        try {
                            JSONObject extJson = new JSONObject(extField);
                            intent.putExtra("ChatToUserNick", extJson.getString("toNick"));
                            intent.putExtra("ChatToUserImage", extJson.getString("toImg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DBUserInfo userInfo = ISApplication.getDaoSession(FrequencyChatroomActivity.this)
                                .queryBuilder(DBUserInfo.class)
                                .where(UserInfoDao.Properties.userID.eq(conversation.conversationId().toUpperCase()))
                                .unique();
                        if (userInfo != null) {
                            intent.putExtra("ChatToUserNick", userInfo.getUsername());
                            intent.putExtra("ChatToUserImage", userInfo.getUserimage());
                        }
                    }
                }
                // The current user's identity is attached in both branches.
                intent.putExtra("ChatUserId", huanxinID);
                intent.putExtra("ChatUserNick", huanxinName);
                intent.putExtra("ChatUserPic", huanxinImage);
                startActivity(intent);
            }
        });
        frequencyConversationListFragment.setLeftLayoutListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left layout acts as a back button and closes this activity
                // through ActivityController.
                ActivityController.finishSingleActivity(FrequencyChatroomActivity.this);
            }
        });
        // The second right image opens the full group list. The first right image opens
        // HuanxinAddressActivity.
        frequencyConversationListFragment.setRightImage2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FrequencyChatroomActivity.this, AllChatroomActivity.class);
                startActivity(intent);
            }
        });
        frequencyConversationListFragment.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent huanxinAddressIntent = new Intent(FrequencyChatroomActivity.this, HuanxinAddressActivity.class);
                startActivity(huanxinAddressIntent);
            }
        });
    }

    /**
     * 从db里获取相关的和聊天人信息,并设置到会话的扩展字段
     */
    private void setConversationExtFromDb(EMConversation conversation) {
        // The conversation id is upper-cased before comparing it with the stored userID.
        // greenDAO's unique() yields null when no row matches.
        DBUserInfo userInfo = ISApplication.getDaoSession(FrequencyChatroomActivity.this)
                .queryBuilder(DBUserInfo.class)
                .where(UserInfoDao.Properties.userID.eq(conversation.conversationId().toUpperCase()))
                .unique();

        if (userInfo == null) {
            //如果本地联系人表中没有对应的聊天联系人，则去消息记录中找
            long latestTime = conversation.getLastMessage().getMsgTime();
            //获取到之前的消息列表(参数：起始时间，获取消息数目，获取方向)
            List<EMMessage> messageList = conversation.searchMsgFromDB(latestTime,
                    Integer.MAX_VALUE, EMConversation.EMSearchDirection.UP);

            // The last message is appended after the history so it is also checked for another
            // user's id.
            List<EMMessage> totalList = new ArrayList<>();
            totalList.addAll(messageList);
            totalList.add(conversation.getLastMessage());


            //从中找出一个不是‘我’的id，并获得他的姓名图像
            for (int i = 0; i < totalList.size(); i++) {
                EMMessage tempMessage = totalList.get(i);
                String tempHxId = tempMessage.getStringAttribute("ChatUserId", "");
                // The first message whose ChatUserId differs from the current user's id supplies
                // the peer's id, nick and picture. If every message is the user's own, the ext
                // field stays unset and addExt still lists the conversation.
                if (!tempHxId.equals(huanxinID)) {

                    String toChatNick = tempMessage.getStringAttribute("ChatUserNick", "");
                    String toChatImage = tempMessage.getStringAttribute("ChatUserPic", "");

                    // The JSON is assembled by string concatenation. For example, id "a1", nick
                    // "n" and image "i.png" give {"to":"a1","toNick":"n","toImg":"i.png"}.
                    String extStr = "{\"to\":\"" + tempHxId + "\",\"toNick\":\""
                            + toChatNick + "\",\"toImg\":\"" + toChatImage + "\"}";
                    conversation.setExtField(extStr);
                    break;
                }
            }
        } else {
            // A null username or image becomes the text "null" here, which addExt treats as
            // missing on its next pass.
            String extStr = "{\"to\":\"" + userInfo.getUserid()
                    + "\",\"toNick\":\"" + userInfo.getUsername()
                    + "\",\"toImg\":\"" + userInfo.getUserimage() + "\"}";
            conversation.setExtField(extStr);
        }
    }

    private void showHuanxinView() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction trx = manager.beginTransaction();
        // replace removes whatever fragment already sits in fragment_container before adding the
        // conversation list.
        trx.replace(R.id.fragment_container, frequencyConversationListFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These keys must match the ones read in initData's restore branch, or the values come
        // back null after recreation.
        outState.putString("schoolID", schoolID);
        outState.putString("userID", userID);
        outState.putString("huanxinID", huanxinID);
        outState.putString("huanxinName", huanxinName);
        outState.putString("huanxinImage", huanxinImage);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This hands the activity back to ActivityController after the base class teardown,
        // mirroring the addActivity call in onCreate.
        ActivityController.finishSingleActivity(this);
    }
}
