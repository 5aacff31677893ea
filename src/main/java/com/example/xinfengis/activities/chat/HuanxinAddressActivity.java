/*
 * Shows the logged-in user's friends as a sorted contact list and opens a web-page chat with
 * whichever friend is tapped. onCreate takes the school address and identity from the
 * application's login info on a fresh start, or from the saved-state bundle after recreation,
 * links the sidebar to the list, and calls getMyFriends. getMyFriends POSTs to the school server's
 * friend-list endpoint. Its success callback turns each JSON entry into an ISUser appended to
 * userList, then calls showContactView, which sorts the list and binds it to an ISContactAdapter.
 * onSaveInstanceState writes the same six keys that onCreate reads back.
 */
package com.example.xinfengis.activities.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.easeui.adapter.ISContactAdapter;
import com.hyphenate.easeui.domain.ISUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanxinAddressActivity extends BaseActivitySimple {

    private String huanxinID;
    private String huanxinImg;
    private String huanxinNick;

    private String schoolID;
    private String userID;
    private String schoolIP;
    private ISApplication myApp;
    ListView listView;
    private ISContactAdapter isAdapter;

    /**
     * Entries are added only in getMyFriends' success callback. Nothing in this class removes
     * them.
     */
    private List<ISUser> userList = new ArrayList<ISUser>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_list);

        NaviBarUtil.initSystemBar(this);
        RelativeLayout rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rl_title_bar.setBackgroundColor(NaviBarUtil.getSystemBarColor(this));

        myApp = (ISApplication) getApplication();
        // A null bundle means a fresh start, so values come from the application's login info.
        // Otherwise they are read back under the keys written by onSaveInstanceState.
        if(savedInstanceState == null){

            LoginResultInfoBean loginInfo = myApp.getLoginInfo();
            schoolID = loginInfo.getSchoolID();
            userID = loginInfo.getUserID();
            schoolIP = loginInfo.getSchoolip();
            huanxinID = loginInfo.getHuanxinID();
            huanxinNick = loginInfo.getHuanxinName();
            huanxinImg = loginInfo.getUserImage();
        }
        else{

            schoolIP= savedInstanceState.getString("schoolIP");
            schoolID = savedInstanceState.getString("schoolID");
            userID = savedInstanceState.getString("userID");
            huanxinID = savedInstanceState.getString("huanxinID");
            huanxinNick = savedInstanceState.getString("huanxinNick");
            huanxinImg = savedInstanceState.getString("huanxinImg");

        }
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.list);
        // The list has no adapter yet. showContactView attaches one only after the friend request
        // returns.
        sidebar.setListView(listView);

        // The request is sent asynchronously, so the list stays empty until its callback fires.
        getMyFriends();

        ActivityController.addActivity(this);



    }

    private void showContactView() {
        // Entries with the same initial letter are ordered by user name. A "#" initial always
        // sorts after every other letter, and other letters compare as strings. For example,
        // initials "B", "#", "A" end up ordered A, B, #.
        Collections.sort(userList, new Comparator<ISUser>() {

            @Override
            public int compare(ISUser lhs, ISUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getUserName().compareTo(rhs.getUserName());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
        // With no friends, a toast is shown instead and no adapter or click listener is set.
        if (userList != null && userList.size() > 0) {
            isAdapter = new ISContactAdapter(this, 0, userList);
            listView.setAdapter(isAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is used directly as the adapter index. Adding a header view
                    // such as addHeadView's would shift every position by one.
                    ISUser user = isAdapter.getItem(position);

                    String imgurl = "";

                    try {
                        // The image URL is encoded because it travels as a query value. If
                        // encoding throws, imgurl stays empty.
                        imgurl = URLEncoder.encode(user.getUserImg(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    Intent intent = new Intent(HuanxinAddressActivity.this, ISFirstWebviewActivity.class);
                    intent.putExtra("viewname", "gotoHxSingleChat.view");
                    // This is a single pre-built query fragment starting with '&'. Only the image
                    // URL is encoded, so the friend ID and name are inserted exactly as received.
                    // %23 is the encoded form of '#'.
                    intent.putExtra("param", "&huanxinID=" + user.getHuanxinID()+"&huanxinNick="+user.getUserName()+"&huanxinImg="+imgurl+"&appkey=YOUR_ORG%23YOUR_APP");
                    startActivity(intent);
                }
            });

        }
        else
        {
            Toast.makeText(HuanxinAddressActivity.this, R.string.toast_no_friends, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 添加“全部成员”列表头
     */
    private void addHeadView() {
        // Inflating with listView as the parent but without attaching gives the row list-style
        // layout params. addHeaderView then adds it exactly once.
        View view = LayoutInflater.from(this).inflate(R.layout.ease_row_contact, listView, false);
        ImageView leftIconView = (ImageView) view.findViewById(R.id.avatar);
        TextView nameTextview = (TextView) view.findViewById(R.id.name);
        nameTextview.setText(getString(R.string.all_members));
        leftIconView.setImageResource(R.drawable.ease_groups_icon);
        listView.addHeaderView(view);
    }
    public void back(View v)
    {
        finish();
    }

    private void getMyFriends()
    {

        HttpUtils http = new HttpUtils();
        String getMyFirendsUrl = "";
        // schoolIP is used unchanged as the URL prefix, so it must already include any scheme and
        // port the server needs.
        getMyFirendsUrl =schoolIP + "/phone/getFriendList.json";

        RequestParams reqParam = new RequestParams();
        // The value sent is schoolID + "_" + userID, not the huanxinID field. For example, school
        // "12" and user "u7" give "12_u7".
        reqParam.addBodyParameter("huanxinID", schoolID+"_"+userID);
        reqParam.addBodyParameter("appkey", "YOUR_ORG#YOUR_APP");

        http.send(HttpRequest.HttpMethod.POST, getMyFirendsUrl, reqParam,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {

                            Log.e("guggle", "数据是" + responseInfo.result);
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONArray jsonarray = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonarray.length(); i++) {

                                JSONObject tempJson = jsonarray.getJSONObject(i);
                                // getString throws JSONException if any of these keys is missing.
                                // The loop then stops, showContactView is never reached, and the
                                // entries parsed so far stay in userList without being shown.
                                String tempUserName = tempJson.getString("name");
                                String tempUserType =tempJson.getString("type");
                                String tempImageUrl = tempJson.getString("photo");
                                String tempHuanxinID = tempJson.getString("friendid");
                                String tempTel = tempJson.getString("tel");
                                String tempSchoolName = tempJson.getString("schoolname");
                                // Name and type are joined with no separator, so name "A" and type
                                // "B" become "AB". This combined string is also the secondary sort
                                // key in showContactView.
                                String realUserName = tempUserName +tempUserType;

                                ISUser user=new ISUser();
                                user.setHuanxinID(tempHuanxinID);
                                user.setUserName(realUserName);
                                user.setUserImg(tempImageUrl);
                                user.setSchoolName(tempSchoolName);
                                user.setUserPhone(tempTel);
                                userList.add(user);
                            }
                            showContactView();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the list stays empty and only a toast is shown.
                        Toast.makeText(HuanxinAddressActivity.this, R.string.chat_register_fail, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones onCreate reads when restoring.
        outState.putString("schoolIP",schoolIP);
        outState.putString("schoolID", schoolID);
        outState.putString("userID",userID);
        outState.putString("huanxinID", huanxinID);
        outState.putString("huanxinImg", huanxinImg);
        outState.putString("huanxinNick",huanxinNick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the addActivity call in onCreate.
        ActivityController.finishSingleActivity(this);
    }


}
