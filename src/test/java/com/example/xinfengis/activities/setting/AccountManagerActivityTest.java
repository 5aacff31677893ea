/*
 * Checks the account manager screen against the school server. Stored accounts are forgotten
 * first, then two accounts of school 1001 are logged in through LoginTestSupport: teacher 1234,
 * then 1234001F1, which is current. The list shows four rows. Tapping the other account switches
 * to teacher 1234, which must log in on the server, the chat client and push, and must send the
 * fragment-removal broadcast. Tapping the third row starts the login screen with a close button.
 * Tapping the fourth logs out: it removes the current account from the database and keeps its id
 * as outUserID.
 */
package com.example.xinfengis.activities.setting;

import static com.example.xinfengis.activities.login.LoginTestSupport.app;
import static com.example.xinfengis.PageBridge.config;
import static com.example.xinfengis.activities.login.LoginTestSupport.login;
import static com.example.xinfengis.PageBridge.nextStarted;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.activities.login.LoginTestSupport;
import com.example.xinfengis.bean.setting.DBAccount;
import com.example.xinfengis.db.DBHelper;
import com.hyphenate.chat.EMClient;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account manager: the stored accounts, switching to another, adding one, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
	private SchoolServer server;
	private AccountManagerActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		LoginTestSupport.forgetAccounts();
		login("1001", "信丰实验学校", "1234");
		login("1001", "信丰实验学校", "1234001F1");
		// opened from the "my" page without extras
		activity = Robolectric.buildActivity(AccountManagerActivity.class, new Intent(app(), AccountManagerActivity.class)).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_account_list);
		// Runs the main-thread work posted during setup before the tests read the list's child
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	/**
	 * Clicks the row at position, with an id equal to position, through the list's own item-click
	 * path. The row must already be a child of the list.
	 */
	private void tap(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void listsTheStoredAccountsAndSwitchesToAnother() throws Exception {
		// Two stored accounts plus the add and log-out rows that the other test taps.
		assertEquals(4, list.getAdapter().getCount());
		View current = list.getChildAt(1);
		assertEquals("李明家长", ((TextView) current.findViewById(R.id.userName)).getText().toString());
		assertEquals(View.VISIBLE, current.findViewById(R.id.iv_islogin).getVisibility());
		assertEquals(View.VISIBLE, current.findViewById(R.id.iv_parents_flag).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_islogin).getVisibility());

		// Row 0 is the other account, teacher 1234.
		tap(0);

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The switch logs in again on the server, with 1234 as the login call's second argument.
		assertEquals("1234", server.lastCall("login").arg(1));
		assertEquals("1234", config().getString("userID", ""));
		// The chat login uses the school id and user id joined by an underscore.
		assertEquals("1001_1234", EMClient.getInstance().getCurrentUser());
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// Only the last broadcast sent is checked, so any broadcast sent after the removal one
		// would fail this line.
		assertEquals("action.update.removefragment", sent.get(sent.size() - 1).getAction());
		// push follows the account switched to
		waitFor(() -> "1234".equals(server.lastCall("bindBaiduPushID").arg(1)));
	}

	@Test
	public void addOpensTheLoginWithCloseAndLogOutRemovesTheCurrentAccount() throws Exception {
		tap(2);
		Intent add = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), add.getComponent().getClassName());
		assertTrue(add.getBooleanExtra("isShowClose", false));

		// Logging out removes 1234001F1, the current account, and leaves only 1234. It also clears
		// userID, keeps the id as outUserID, disconnects the chat client and opens the login
		// screen with its close button.
		tap(3);

		List<DBAccount> left = DBHelper.getInstance(app()).getAllAccount();
		assertEquals(1, left.size());
		assertEquals("1234", left.get(0).getUserID());
		assertFalse(config().contains("userID"));
		assertEquals("1234001F1", config().getString("outUserID", ""));
		assertFalse(EMClient.getInstance().isConnected());
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isShowClose", false));
	}
}
