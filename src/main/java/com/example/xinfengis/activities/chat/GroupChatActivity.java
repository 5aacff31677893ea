/*
 * Hosts an EaseChatFragment for one conversation, fills it with arguments from the launching
 * intent or from saved state, and wires the fragment's callbacks back into this activity. Message
 * rows and bubble clicks are chosen by message attributes, checked in this order: a revoke marker,
 * then "url", then "parturl". Link messages open ISFirstWebviewActivity and plain text opens
 * HXBigTextActivity. Each resume asks the server whether the current user administers this chat
 * room and whether group-wide muting is on. The answer goes into the shared EaseConstant.isAdmin
 * and into talkType, which the title-bar button then toggles through changeTalk. Typing "@" opens
 * PickAtUserActivity, and long-pressing an avatar also reaches the fragment under
 * REQUEST_CODE_SELECT_AT_USER.
 */
package com.example.xinfengis.activities.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.bean.jsonbean.FlagJsonBean;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.broadcast.BadgeBroReceiver;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.ui.ToastUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowLinkMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowRovoke;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 群聊
 */
public class GroupChatActivity extends EaseBaseActivity{
	private EaseChatFragment chatFragment;
	/**
	 * Static handle to the live instance: set in onCreate and reset to null in onDestroy.
	 */
	public static GroupChatActivity activityInstance;
	/**
	 * Conversation id. It is the group id for the details screen and the @ picker, chatroomid in
	 * both server requests, and the SharedPreferences key read by updateTitleImage.
	 */
	private String toChatUsername;
	private int intentChatType;
	/**
	 * huanxinID picks which entry of a link message's splitparam applies to this user.
	 */
	private String huanxinID, huanxinName, huanxinImage;
	private String toChatNick;
	private String toChatImageUrl;
	private SharedPreferences sharePre;
	private PopupWindow popupWindow;
	private TextView tvCopy;
	private String schoolIP, schoolID, userID;
	// 请求码
	private static final int REQUEST_CODE_SELECT_AT_USER = 15;
	/**
	 * Mute state last confirmed by the server: 0 means group-wide muting is off, 1 means it is on.
	 * It stays 0 until a response sets it.
	 */
	private int talkType;
	private BadgeBroReceiver myReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		// 设置 状态栏和底部虚拟按键栏的颜色
		NaviBarUtil.initSystemBar(GroupChatActivity.this);
		
		sharePre = getSharedPreferences("config", Context.MODE_PRIVATE);
		activityInstance = this;
		// 会话内容fragment
		chatFragment = new EaseChatFragment();
		// 获取传递过来的参数信息
		if (savedInstanceState == null) {
			// The launching intent must carry extras; every field below is read from the same
			// bundle.
			intentChatType = getIntent().getExtras()
					.getInt("chatType");
			toChatUsername = getIntent().getExtras().getString(
					"userId");
			huanxinID = getIntent().getExtras().getString("ChatUserId");
			huanxinName = getIntent().getExtras().getString("ChatUserNick");
			huanxinImage = getIntent().getExtras().getString("ChatUserPic");

			toChatNick = getIntent().getExtras().getString("ChatToUserNick");
			toChatImageUrl = getIntent().getExtras().getString("ChatToUserImage");
			// The whole extras bundle becomes the fragment's arguments, so the fragment reads its
			// own keys from it.
			chatFragment.setArguments(getIntent().getExtras());
		} else {
			intentChatType = savedInstanceState.getInt("chatType");
			toChatUsername = savedInstanceState.getString("userId");
			huanxinID = savedInstanceState.getString("ChatUserId");
			huanxinName = savedInstanceState.getString("ChatUserNick");
			huanxinImage = savedInstanceState.getString("ChatUserPic");
			toChatNick = savedInstanceState.getString("ChatToUserNick");
			toChatImageUrl = savedInstanceState.getString("ChatToUserImage");
			
			// On recreation the bundle written by onSaveInstanceState serves as fragment
			// arguments, so it must carry the same keys the intent did.
			chatFragment.setArguments(savedInstanceState);
		}
		schoolIP = ISConstant.HTML5_PREFIX;
		// Login info must already be set on the application; the school and user ids feed the
		// admin query in getAdminPower.
		LoginResultInfoBean loginInfo = ((ISApplication) getApplication())
				.getLoginInfo();
		schoolID = loginInfo.getSchoolID();
		userID = loginInfo.getUserID();
		
		if (myReceiver == null) {
			myReceiver = new BadgeBroReceiver();
		}
		IntentFilter intentFilter = new IntentFilter("action.update.badge");
		// Registered on every create and unregistered in onDestroy; the two calls must stay
		// paired.
		registerReceiver(myReceiver, intentFilter);

		// 设置标成条的背景颜色
		chatFragment.setTitleBarBackgroundColor(NaviBarUtil
				.getSystemBarColor(GroupChatActivity.this));
		getFragmentManager().beginTransaction()
				.replace(R.id.container, chatFragment).commit();
		// 设置聊天界面其他控制点击事件
		setClickListener();
		// Paired with ActivityController.finishSingleActivity in onDestroy.
		ActivityController.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so a preference change made on another screen shows up on return.
		updateTitleImage();
		// 获取当前聊天室的管理员（isAdmin为全局的，回到本界面时按本聊天室重新获取）
		getAdminPower();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开聊天界面时本会话的消息都已读，发送新的未读总数
		((ISApplication) getApplication()).sendUnreadCount();
	}
	
	/**
	 * 是否显示标题栏的图片
	 */
	private void updateTitleImage() {
		// The title image is touched only when "huanxinpush" is true. A missing per-conversation
		// entry defaults to "1", which hides the image; any other stored value shows it. When the
		// flag is false, the image is left as it is.
		boolean isGetPush = sharePre.getBoolean("huanxinpush", false);
		if (isGetPush) {
			if (sharePre.getString(toChatUsername, "1").equals("1")) {
				chatFragment.hideTitleImageView();
			} else {
				chatFragment.showTitleImageView();
			}
		}
	}
	
	/**
	 * 点击右侧按钮的事件
	 */
	private View.OnClickListener rightImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Requests the opposite of the confirmed state (0 asks for 1, 1 asks for 0). talkType
			// itself changes only after the server confirms, inside changeTalk.
			if (talkType == 0) {
				changeTalk(1);
			} else if (talkType == 1) {
				changeTalk(0);
			} else {
				ToastUtil.showToast(GroupChatActivity.this, "当前禁言状态异常,请稍后重试");
			}
		}
	};
	
	/**
	 * 点击文本中的界面，跳转到对应的活动
	 */
	private void setClickListener() {
		chatFragment
		.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {

			@Override
			public void onSetMessageAttributes(EMMessage message) {

			}

			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				return new EaseCustomChatRowProvider() {
					
					@Override
					public int getCustomChatRowTypeCount() {
						return 4;
					}
					
					@Override
					public int getCustomChatRowType(EMMessage message) {
						// 0: 文本形式； 1：已经撤回，自己发送的； 2：已经撤回，接收到的
						// 3：自己发送的链接消息； 4：接收到的链接消息
						String key = message.getStringAttribute("key_isRevoke", "");
						// The revoke check comes first, so a revoked link message still counts as
						// revoked. For example, a received message with both key_isRevoke and url
						// gives 2. Messages with no marker, url or parturl give 0.
						if (!TextUtils.isEmpty(key)) {
							// 已经撤回
							if (message.direct() == EMMessage.Direct.RECEIVE) {
								return 2;
							} else {
								return 1;
							}
						} else if (!TextUtils.isEmpty(message.getStringAttribute("url", ""))) {
							// 链接消息
							if (message.direct() == EMMessage.Direct.RECEIVE) {
								return 4;
							} else {
								return 3;
							}
						} else if (!TextUtils.isEmpty(message.getStringAttribute("parturl", ""))) {
							// 链接消息
							if (message.direct() == EMMessage.Direct.RECEIVE) {
								return 4;
							} else {
								return 3;
							}
						} else {
							// 文本形式
							return 0;
						}
					}
					
					@Override
					public EaseChatRow getCustomChatRow(EMMessage message, int position,
							BaseAdapter adapter) {
						// Stays null for messages that carry none of the three attributes,
						// matching type 0 above.
						EaseChatRow easeChatRow = null;
						String key = message.getStringAttribute("key_isRevoke", "");
						if (!TextUtils.isEmpty(key)) {
							// 撤回消息
							easeChatRow = new EaseChatRowRovoke(GroupChatActivity.this, message, position, adapter);
						} else if (!TextUtils.isEmpty(message.getStringAttribute("url", ""))) {
							// 活动链接消息
							easeChatRow = new EaseChatRowLinkMessage(GroupChatActivity.this, message, position, adapter);
						} else if (!TextUtils.isEmpty(message.getStringAttribute("parturl", ""))) {
							// 活动链接消息
							easeChatRow = new EaseChatRowLinkMessage(GroupChatActivity.this, message, position, adapter);
						}
						return easeChatRow;
					}
				};
			}

			@Override
			public boolean onMessageBubbleLongClick(EMMessage message) {
				return false;
			}

			@Override
			public boolean onMessageBubbleClick(EMMessage message) {
				// 点击消息事件
				if (message.getType() == EMMessage.Type.TXT) {
					// Only TXT messages get here, so the EMTextMessageBody cast in the plain-text
					// branch holds. url takes priority over parturl, as in the row selection.
					String url = message.getStringAttribute("url", "");
					String parturl = message.getStringAttribute("parturl", "");
					String splitparam = message.getStringAttribute("splitparam", "");
					// 说明是活动发送的链接
					if (!TextUtils.isEmpty(url)) {
						showWebViewByUrl(url, splitparam);
					} else if (!TextUtils.isEmpty(parturl)) {
						showWebViewByParturl(parturl, splitparam);
					} else {
						// 普通消息
						EMTextMessageBody textContent = (EMTextMessageBody) message.getBody();
						showBigTextView(textContent.getMessage());
					}
				}
				return false;
			}

			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {
				return false;
			}

			@Override
			public void onEnterToChatDetails() {
				// 进入聊天详情，1 为单聊
				if (intentChatType == 1) {
					// A chatType of 1 opens the peer's profile page; any other value opens group
					// details for toChatUsername.
					showUserDetailView(toChatUsername, toChatNick,
							toChatImageUrl);
				} else {
					showGroupDetailView();
				}
			}

			@Override
			public void onAvatarLongClick(String username, String userNick, String imageUrl) {
				// 长按头像，并在输入框中输入@+名字
				Intent intent = new Intent();
				// Feeds the fragment an "@nick" result with RESULT_OK under
				// REQUEST_CODE_SELECT_AT_USER. That is the same request code under which the @
				// picker's result is forwarded through onActivityResult.
				intent.putExtra("username", "@" + userNick);
				chatFragment.onActivityResult(REQUEST_CODE_SELECT_AT_USER, RESULT_OK, intent);
			}

			@Override
			public void onAvatarClick(String username, String userNick, String imageUrl) {
				// 点击头像
				showUserDetailView(username, userNick, imageUrl);
			}
		});

		// 点击@弹窗，选择后，填充在输入框中
		chatFragment.setTextWatcher(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires only when exactly one character was inserted and it is "@". Pasting "@abc"
				// (count 4) or deleting text (count 0) does not open the picker.
				if (s != null && count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
					startActivityForResult(new Intent(GroupChatActivity.this, PickAtUserActivity.class).putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (myReceiver != null) {
			// Unregistered before super.onDestroy.
			unregisterReceiver(myReceiver);
		}

		super.onDestroy();
		// Cleared so the static field no longer refers to a destroyed activity.
		activityInstance = null;
		ActivityController.finishSingleActivity(this);
	}

	// 再次跳转时，防止不同的页面进入到同一个类
	@Override
	protected void onNewIntent(Intent intent) {
		// An intent for the same conversation gets default handling and the fields stay as they
		// are. For another conversation, this instance is finished and the intent is started
		// again, so a fresh instance loads the other chat.
		String username = intent.getStringExtra("userId");
		if (toChatUsername.equals(username)) {
			super.onNewIntent(intent);
		} else {
			ActivityController.finishSingleActivity(GroupChatActivity.this);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled by the fragment alone; super.onBackPressed is not called here.
		chatFragment.onBackPressed();
	}
	
	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the fragment, including the @ picker's result (request code
		// 15).
		chatFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示文字聊天内容
	 */
	private void showBigTextView(String mStr) {
		Intent intent = new Intent(this, HXBigTextActivity.class);
		intent.putExtra("contentText", mStr);
		startActivity(intent);
	}

	/**
	 * 根据url打开网页
	 */
	private void showWebViewByUrl(String url, String splitparam) {
		// 根据splitparam获取参数信息
		if (!TextUtils.isEmpty(splitparam)) {
			// splitparam is comma-separated "id@value" entries, and the entry containing huanxinID
			// supplies the text after its first "@". For "a1@x,b2@y" with huanxinID "b2", the
			// result is "y". Matching uses contains, so several entries can match, and the last
			// one wins. If none match, the original splitparam is passed on unchanged.
			String[] params = splitparam.split(",");
			if (params != null && params.length > 0) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null && params[i].contains(huanxinID)) {
						String[] resultParams = params[i].split("@");
						if (resultParams != null && resultParams.length > 1) {
							splitparam = resultParams[1];
						}
					}
				}
			}
		}
		ISFirstWebviewActivity.startActivityWithUrl(this, url, splitparam);
	}
	
	/**
	 * 根据parturl打开网页
	 */
	private void showWebViewByParturl(String parturl, String splitparam) {
		// 根据splitparam获取参数信息
		String param = "";
		// Same lookup as showWebViewByUrl, except that when no entry matches an empty string is
		// passed instead of the original splitparam.
		if (!TextUtils.isEmpty(splitparam)) {
			String[] params = splitparam.split(",");
			if (params != null && params.length > 0) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null && params[i].contains(huanxinID)) {
						String[] resultParams = params[i].split("@");
						if (resultParams != null && resultParams.length > 1) {
							param = resultParams[1];
						}
					}
				}
			}
		}
		ISFirstWebviewActivity.startActvityWithParurl(this, parturl, param);
	}
	
	/**
	 * 打开群聊详情界面
	 */
	private void showGroupDetailView() {
		Intent intent = new Intent(GroupChatActivity.this,
				GroupDetailsActivity.class);
		intent.putExtra("groupId", toChatUsername);
		startActivity(intent);
	}

	/**
	 * 打开头像界面
	 */
	private void showUserDetailView(String username, String userNick, String imageUrl) {
		String huanxinAppKey = "";
		// UTF-8 is always supported, so the catch is not reached in practice; if it were, the key
		// would stay empty.
		try {
			huanxinAppKey = URLEncoder.encode("YOUR_ORG#YOUR_APP", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String mUserName = "", mIamgeUrl = "", mUserNick = "";
		// The image URL is encoded because it travels as a query value; on failure the raw URL is
		// used.
		if (!TextUtils.isEmpty(imageUrl)) {
			try {
				mIamgeUrl = URLEncoder.encode(imageUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mIamgeUrl = imageUrl;
			}
		}
		// Null or empty names become empty values rather than the text "null". Username and nick
		// are passed without encoding.
		if (!TextUtils.isEmpty(username)) {
			mUserName = username;
		}
		if (!TextUtils.isEmpty(userNick)) {
			mUserNick = userNick;
		}
		Intent intent = new Intent(this, ISFirstWebviewActivity.class);
		intent.putExtra("viewname", "gotoHxSingleChat.view");
		intent.putExtra("param", "&huanxinID=" + mUserName + "&huanxinNick="
				+ mUserNick + "&huanxinImg=" + mIamgeUrl + "&appkey="
				+ huanxinAppKey);
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match what onCreate reads back on recreation.
		outState.putInt("chatType", intentChatType);
		outState.putString("userId", toChatUsername);
		outState.putString("ChatUserId", huanxinID);
		outState.putString("ChatUserNick", huanxinName);
		outState.putString("ChatUserPic", huanxinImage);
		outState.putString("ChatToUserNick", toChatNick);
		outState.putString("ChatToUserImage", toChatImageUrl);
	}
	
	/**
	 * 获取聊天室的管理员信息
	 */
	private void getAdminPower() {
		// Reset before the request, so a previous chat's admin flag does not linger while this
		// request is pending, fails or returns early.
		EaseConstant.isAdmin = false;
		if (toChatUsername == null || toChatUsername.equals("")) {
			return;
		}
		
		HttpUtils http = new HttpUtils();
		// GET query built by concatenation; the values are not encoded.
		String url = schoolIP + getString(R.string.method_get_admin)
				+ "?sl_id=" + schoolID + "&userID=" + userID + "&chatroomid=" + toChatUsername;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("getAdmin", "getAdmin_ERROR:" + s);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result == null || result.equals("")) {
					return;
				}
				Gson gson = new Gson();
				// The result field is expected to read "isAdmin@canTalk". "true@1" sets isAdmin,
				// shows the button in its mute-on form and sets talkType to 1. "false@0" only
				// clears isAdmin. An admin whose canTalk is neither "0" nor "1" gets isAdmin true,
				// but the button and talkType are left unchanged.
				FlagJsonBean flagJsonBean = gson.fromJson(result,
						FlagJsonBean.class);
				String resultStr = flagJsonBean.getResult();
				if (resultStr == null || !resultStr.contains("@")) {
					return;
				}
				String[] temp = resultStr.split("@");
				if (temp == null || temp.length < 2) {
					return;
				}
				String isAdmin = temp[0];
				String canTalk = temp[1];
				if (!TextUtils.isEmpty(isAdmin) && isAdmin.equals("true")) {
					EaseConstant.isAdmin = true;
					if (!TextUtils.isEmpty(canTalk)) {
						if (canTalk.equals("0")) {
							// 全体禁言未开启
							chatFragment.showNoTalkBtn(true, rightImageClickListener);
							talkType = 0;
						} else if (canTalk.equals("1")) {
							// 全体禁言已开启
							chatFragment.showNoTalkBtn(false, rightImageClickListener);
							talkType = 1;
						}
					}
				} else {
					EaseConstant.isAdmin = false;
				}
			}
		});
	}

	/**
	 * 转换禁言状态
	 */
	private void changeTalk(final int type) {
		// Without a chat room id no request is sent and the state stays as it is.
		if (toChatUsername == null || toChatUsername.equals("")) {
			return;
		}
		
		HttpUtils http = new HttpUtils();
		String url = schoolIP + getString(R.string.method_change_talk);
		RequestParams params = new RequestParams();
		// type is 0 to lift group-wide muting and 1 to enable it.
		params.addBodyParameter("sl_id", schoolID);
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("chatroomid", toChatUsername);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("changeTalk", "changeTalk_ERROR:" + s);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result == null || result.equals("")) {
					return;
				}
				Gson gson = new Gson();
				FlagJsonBean flagJsonBean = gson.fromJson(result,
						FlagJsonBean.class);
				String resultStr = flagJsonBean.getResult();
				if (resultStr == null || resultStr.equals("")) {
					return;
				}
				// Only a "true" result updates the button, talkType and toast. Any other result
				// leaves everything as it was, with no message.
				if (resultStr.equals("true") && type == 0) {
					ToastUtil.showToast(GroupChatActivity.this, "全体禁言已关闭");
					chatFragment.showNoTalkBtn(true, rightImageClickListener);
					talkType = 0;
					// 关闭全体禁言（类型 0:解除 1:全体禁言）
				} else if (resultStr.equals("true") && type == 1) {
					ToastUtil.showToast(GroupChatActivity.this, "全体禁言已开启");
					chatFragment.showNoTalkBtn(false, rightImageClickListener);
					talkType = 1;
				}
			}
		});
	}
}
