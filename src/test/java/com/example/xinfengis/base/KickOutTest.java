/*
 * Checks the kick-out handling shared by the screens. Before each test the school server starts,
 * stored accounts are cleared and account 1234 of school 1001 signs in; after each test the server
 * stops. One test sets by hand the state the chat kick receiver leaves while a screen is paused,
 * then resumes that screen: every open screen must finish, the stored flag must clear, and
 * action.gotologin must be broadcast. The other test puts the main screen in the background and
 * has the chat service report a sign-in elsewhere. It then checks that returning to the app opens
 * the login screen exactly once.
 */
package com.example.xinfengis.base;

import static com.example.xinfengis.activities.login.LoginTestSupport.app;
import static com.example.xinfengis.PageBridge.config;
import static com.example.xinfengis.activities.login.LoginTestSupport.login;
import static com.example.xinfengis.PageBridge.nextStarted;
import static com.example.xinfengis.PageBridge.settle;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.example.schoolserver.SchoolServer;
import com.hyphenate.chat.EMChatService;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.activities.login.LoginTestSupport;
import com.example.xinfengis.activities.setting.AccountManagerActivity;
import com.example.xinfengis.activities.setting.ContactusActivity;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The base classes' kick-out check: signed out elsewhere while in the background, the next screen resumed closes all and asks for the login. */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

	@Before
	public void setUp() throws Exception {
		// The server is started and stored accounts are cleared before login runs, so each test
		// signs in from the same empty state.
		SchoolServer.start();
		LoginTestSupport.forgetAccounts();
		login("1001", "信丰实验学校", "1234");
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void resumedScreenClosesAllAndSendsGoToLogin() {
		// Two screens are open, but only the second is paused and resumed. Both must finish, so
		// the check also closes screens other than the one that ran it.
		ActivityController<ContactusActivity> contact = Robolectric.buildActivity(ContactusActivity.class).setup();
		ActivityController<AccountManagerActivity> accounts = Robolectric.buildActivity(AccountManagerActivity.class).setup();
		accounts.pause();
		// what the chat kick receiver leaves when the app is in the background
		ISConstant.LOGIN_FLAG = false;
		// commit writes synchronously, so the flag is stored before resume reads it.
		config().edit().putBoolean("hxkickclass", true).commit();

		accounts.resume();

		assertTrue(contact.get().isFinishing());
		assertTrue(accounts.get().isFinishing());
		// The default of true makes this pass only if false is actually stored under the key.
		assertFalse(config().getBoolean("hxkickclass", true));
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Only the newest broadcast is checked, because setup and login may have recorded others
		// before it.
		assertEquals("action.gotologin", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void signedOutElsewhereInTheBackground_theMainScreenAsksForTheLoginOnceOnReturn() throws Exception {
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup();
		// The stop, together with the CACHED importance below, makes the app look backgrounded.
		// With FOREGROUND, as in ChatBroadcastsTest, the login screen opens at once instead of
		// waiting for a resume.
		tabs.pause().stop();
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
		EMChatService.signInElsewhere("1001_1234");
		// Lets the sign-in-elsewhere handling run so the flag is stored before it is asserted.
		settle();
		assertTrue(config().getBoolean("hxkickclass", false));
		// Cleared so that nextStarted sees only what the return to the app starts.
		shadowOf(app()).clearNextStartedActivities();

		// Restart then resume plays the return to the app; it must open the login screen and store
		// false for the flag.
		tabs.restart().resume();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(config().getBoolean("hxkickclass", true));

		// A second resume after the flag has cleared must start nothing, so the login is asked for
		// only once.
		tabs.pause().resume();
		settle();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
