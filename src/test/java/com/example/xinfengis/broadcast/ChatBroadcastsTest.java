/*
 * Checks how the app reacts to chat events, using ChatTestBase's signIn, receive, waitFor and app.
 * A sign-in elsewhere while the process is in the foreground must disconnect the chat client. It
 * must also drop the stored userID, keep the school and user under outSchoolID and outUserID, and
 * open the login screen. Delivered messages must send an UPDATE_BADGE broadcast with the unread
 * count in badgeno, which a BadgeBroReceiver takes, and must show the messages tab tip. Opening
 * the chat afterwards must send a count of 0 and hide the tip.
 */
package com.example.xinfengis.broadcast;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.chat.ChatTestBase;
import com.example.xinfengis.activities.chat.GroupChatActivity;
import com.example.xinfengis.activities.login.LoginTestSupport;
import com.example.xinfengis.activities.login.LoginActivity;
import com.hyphenate.chat.EMChatService;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatBroadcastsTest extends ChatTestBase {

	/**
	 * Walks every recorded broadcast and keeps the last one with the UPDATE_BADGE action, so the
	 * result is the newest count. Returns null when no badge broadcast was sent.
	 */
	private Intent lastBadge() {
		Intent badge = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (ISBroadcastConstant.UPDATE_BADGE.equals(intent.getAction())) {
				badge = intent;
			}
		}
		return badge;
	}

	@Test
	public void signedInElsewhereWhileInFront_signsOutAndOpensLogin() throws Exception {
		signIn("1001", "1234");
		Robolectric.buildActivity(TabActivity.class).setup();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		// Foreground importance makes the kick act at once. KickOutTest uses a cached process,
		// where only a flag is left for the next resume.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		shadowOf(app).clearNextStartedActivities();

		// The id joins school 1001 and user 1234 with an underscore, matching the signIn arguments
		// above.
		EMChatService.signInElsewhere("1001_1234");
		Intent next = nextStarted();

		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(EMClient.getInstance().isConnected());
		SharedPreferences config = app.getSharedPreferences("config", 0);
		assertFalse(config.contains("userID"));
		// After sign-out, userID is gone while the last account stays under the out keys.
		assertEquals("1234", config.getString("outUserID", null));
		assertEquals("1001", config.getString("outSchoolID", null));
	}

	@Test
	public void newMessagesUpdateTheBadgeAndTheMessagesTabTip() throws Exception {
		signIn("1001", "1234");
		Robolectric.buildActivity(TabActivity.class).setup();
		assertEquals(View.INVISIBLE, TabActivity.tipsMessage.getVisibility());

		// Two unread messages from two senders, so the expected count below is 2.
		EMChatService.deliver(receive("1001_1234001", "李明", "1001_1234", false, "一"));
		EMChatService.deliver(receive("1001_1234001F1", "李明家长", "1001_1234", false, "二"));
		waitFor(() -> true);

		Intent badge = lastBadge();
		// The default of 0 means a missing extra fails against the expected 2.
		assertEquals(2, badge.getIntExtra("badgeno", 0));
		boolean badgeReceiver = false;
		// The broadcast must reach a registered BadgeBroReceiver, not merely be sent.
		for (Object receiver : shadowOf(app).getReceiversForIntent(badge)) {
			badgeReceiver |= receiver instanceof BadgeBroReceiver;
		}
		assertTrue("BadgeBroReceiver takes it", badgeReceiver);
		assertEquals(View.VISIBLE, TabActivity.tipsMessage.getVisibility());
	}

	@Test
	public void readingAChatSendsTheNewTotal() throws Exception {
		// This test goes through the full login helper after clearing stored accounts, instead of
		// using signIn.
		LoginTestSupport.forgetAccounts();
		LoginTestSupport.login("1001", "信丰实验学校", "1234");
		Robolectric.buildActivity(TabActivity.class).setup();
		EMChatService.deliver(receive("1001_1234001", "李明", "1001_1234", false, "一"));
		waitFor(() -> TabActivity.tipsMessage.getVisibility() == View.VISIBLE);

		// Opens the private chat (chatType 1) with the sender and then pauses it. The tip turning
		// invisible shows the chat counted as read.
		Robolectric.buildActivity(GroupChatActivity.class, new Intent(app, GroupChatActivity.class).putExtra("chatType", 1)
				.putExtra("userId", "1001_1234001").putExtra("ChatUserId", "1001_1234")).setup().pause();
		waitFor(() -> TabActivity.tipsMessage.getVisibility() == View.INVISIBLE);

		Intent badge = lastBadge();
		// The default of -1 makes a missing extra fail, so the 0 must actually be sent.
		assertEquals(0, badge.getIntExtra("badgeno", -1));
	}
}
