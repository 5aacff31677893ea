/*
 * Checks the district account's path from the web bridge to the school list, and from there to one
 * school's monitor list. It reads SchoolServer's record of the last call to see what the app sent.
 * openSchoolList starts the screen the bridge asked for, waits for its adapter, and asserts the
 * list request and its two rows, so both tests rest on the same server data. The tests differ in
 * whether the bridge passes a type: without one a dialog asks for it, with one the next screen
 * starts straight away.
 */
package com.example.xinfengis.activities.monitor;

import static com.example.xinfengis.activities.monitor.MonitorTestSupport.bridge;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.login;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.startNext;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The district account's school list (MonitorSchoolListActivity), opened from the web page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class MonitorSchoolListActivityTest {

	/**
	 * Kept from start() so that tests can read lastCall for the arguments the app sent.
	 */
	private SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start();
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	private ListView openSchoolList() throws Exception {
		MonitorSchoolListActivity activity = startNext(MonitorSchoolListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.monitorList);
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		// The arguments are checked exactly as sent; 5001 is the user ID passed to login.
		assertEquals("[5001, 360722]", server.lastCall("getMonitorVideo").args.toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("信丰实验学校", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.monitorname)).getText().toString());
		return list;
	}

	@Test
	public void schoolRowAsksTheTypeAndOpensThatList() throws Exception {
		login("edu360722", "5001", "教育局", "1");
		bridge().gotoMyIS("MonitorViewController");
		ListView list = openSchoolList();
		list.performItemClick(null, 0, 0);
		AlertDialog types = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(5, types.getListView().getAdapter().getCount());
		shadowOf(types).clickOnItem(1); // 安防
		// Idling the main looper lets the item click's work start the next activity before
		// startNext reads it.
		shadowOf(Looper.getMainLooper()).idle();

		MonitorListLibActivity monitors = startNext(MonitorListLibActivity.class);
		assertEquals("1001", monitors.getIntent().getStringExtra("schoolid"));
		final ListView left = (ListView) monitors.findViewById(com.example.monitorlib.R.id.lv_jiankong_left);
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return left.getAdapter() != null;
			}
		});
		// The monitor list request carries the chosen school, a type value, and 5001, the login's
		// user ID.
		assertEquals("[1001, 2, 5001, 1]", server.lastCall("getVideoDevice2").args.toString());
		assertEquals(3, left.getAdapter().getCount()); // 校园 and its two security cameras
	}

	@Test
	public void webTypeOpensTheListWithoutAsking() throws Exception {
		login("edu360722", "5001", "教育局", "1");
		bridge().gotoMyISWithTwoParams("MonitorViewController", "0");
		ListView list = openSchoolList();
		list.performItemClick(null, 0, 0);
		// peek leaves the intent queued and only its extras are checked, so the monitor screen is
		// never started in this test.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("0", next.getStringExtra("monitortype"));
		assertEquals("1001", next.getStringExtra("schoolid"));
	}
}
