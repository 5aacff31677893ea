package com.example.xinfengis.activities.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import java.util.concurrent.Callable;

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
		app.getSharedPreferences("config", 0).edit().putString("schoolID", schoolID).putString("userID", userID)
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

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** The next screen the app started, after the app's server calls have answered. */
	protected Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Row of the list as its adapter makes it. */
	protected static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}
}
