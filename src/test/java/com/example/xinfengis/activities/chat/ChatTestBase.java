package com.example.xinfengis.activities.chat;

import static com.example.xinfengis.PageBridge.config;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.example.schoolserver.SchoolData;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMChatService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The school server stand-in per test, and the state a login leaves (the saved login and the chat sign-in). */
public abstract class ChatTestBase {
	protected SchoolServer server;
	protected ISApplication app;

	@Before
	public void startServer() throws Exception {
		EMChatService.reset();
		EaseConstant.isAdmin = false;
		server = SchoolServer.start();
		app = (ISApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		EMClient.getInstance().logout(true);
		EMChatService.reset();
		SchoolServer.stop();
	}

	/** What LoginActivity.saveLoginInfo keeps and LoginModel's chat sign-in leaves (the account init.json registers). */
	protected void signIn(String schoolID, String userID) {
		SchoolData.User user = server.data().user(schoolID, userID);
		String ip = server.data().school(schoolID).ip;
		String huanxinID = schoolID + "_" + userID;
		config().edit().putString("schoolID", schoolID).putString("userID", userID)
				.putString("userName", user.name).putString("userType", user.type).putString("userPassword", user.password)
				.putString("schoolIP", ip).putString("huanxinID", huanxinID).putString("huanxinNick", user.name)
				.putString("huanxinImg", "").commit();
		app.setLoginInfo(null);
		ISConstant.HTML5_PREFIX = ip;
		EMChatService.registerAccount(huanxinID, "hx" + userID);
		EMClient.getInstance().login(huanxinID, "hx" + userID, new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
				throw new AssertionError("chat sign-in failed " + code);
			}
		});
	}

	/** A text message from someone else as the chat server hands it on, with the sender's id, nick and picture. */
	protected static EMMessage receive(String from, String nick, String to, boolean group, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setTo(to);
		if (group) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new EMTextMessageBody(text));
		message.setAttribute("ChatUserId", from);
		message.setAttribute("ChatUserNick", nick);
		message.setAttribute("ChatUserPic", "");
		return message;
	}

	/** Row of the list as its adapter makes it. */
	protected static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}
}
