package com.example.xinfengis.activities.monitor;

import static com.example.xinfengis.activities.monitor.MonitorTestSupport.bridge;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.login;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.startNext;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.example.schoolserver.SchoolData;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.pay.PriceActivity;
import com.hikvision.netsdk.HCNetSDK;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The monitor list with its inline preview (MonitorListLibActivity + PreviewFragment), opened from the web page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListLibActivityTest {

	private SchoolServer server;
	private MonitorListLibActivity activity;
	private ListView left;
	private ListView right;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start();
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	/** Logs in, calls gotoMyIS("MonitorViewController") and waits until the list of this many left rows shows. */
	private void open(String userID, String userType, String userRight, final int leftRows) throws Exception {
		login("1001", userID, userType, userRight);
		bridge().gotoMyIS("MonitorViewController");
		activity = startNext(MonitorListLibActivity.class);
		left = (ListView) activity.findViewById(com.example.monitorlib.R.id.lv_jiankong_left);
		right = (ListView) activity.findViewById(com.example.monitorlib.R.id.lv_jiankong_right);
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return left.getAdapter() != null && left.getAdapter().getCount() == leftRows;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the right list refuses taps within a second of the screen's start
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(com.example.monitorlib.R.id.item_text)).getText().toString();
	}

	private String buttonText() {
		return ((Button) activity.findViewById(R.id.optionBtn)).getText().toString();
	}

	private static void waitForDevice(final List<String> before, final String request, final boolean hik) throws Exception {
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				List<String> now = hik ? HCNetSDK.getInstance().received() : INetSDK.received();
				return now.subList(before.size(), now.size()).contains(request);
			}
		});
	}

	private static SchoolData.MonitorRight right(String user, String right, String times) {
		SchoolData.MonitorRight entry = new SchoolData.MonitorRight();
		entry.school = "1001";
		entry.user = user;
		entry.right = right;
		entry.times = times;
		return entry;
	}

	@Test
	public void teacherListsDirectoriesAndCamerasAndPlaysDahuaWithQualityAndZoom() throws Exception {
		open("1234", "教师", "1", 6);
		assertEquals("[1001, 1234, 1]", server.lastCall("getVideoDevice1").args.toString());
		// left: the directories first, then every shown camera; the first directory's cameras fill the right list
		assertEquals("教学楼", row(left, 0));
		assertEquals("校园", row(left, 1));
		assertEquals("一年级一班", row(left, 2));
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("校内电视台", row(right, 1));

		left.performItemClick(null, 1, 0);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("操场", row(right, 1));
		List<String> before = INetSDK.received();
		right.performItemClick(null, 1, 0);
		waitForDevice(before, "RealPlayEx 2 2", false); // Dahua, channel 2, main stream (bitstream 0)
		assertTrue(INetSDK.received().contains("LoginEx 127.0.0.1:37777 admin"));
		assertEquals("操场", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_ming_refresh_qingxi), buttonText());

		before = INetSDK.received();
		activity.findViewById(com.example.monitorlib.R.id.fangda_but).performClick();
		activity.findViewById(com.example.monitorlib.R.id.suoxiao_but).performClick();
		waitForDevice(before, "PTZ 5 true", false);
		assertEquals("[PTZ 4 false, PTZ 5 false, PTZ 4 true, PTZ 5 true]", INetSDK.received().subList(before.size(), before.size() + 4).toString());

		before = INetSDK.received();
		activity.findViewById(R.id.optionBtn).performClick();
		waitForDevice(before, "RealPlayEx 2 3", false); // the sub stream now
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_ming_refresh_new), buttonText());
	}

	@Test
	public void studentPlaysHikvisionCameraFromLeftListForSixtySeconds() throws Exception {
		open("1234001", "学生", "3", 6);
		assertEquals("[1001, 1234001]", server.lastCall("getParentMonitorRightNew").args.toString());
		List<String> before = HCNetSDK.getInstance().received();
		left.performItemClick(null, 3, 0);
		waitForDevice(before, "RealPlay 2 main", true);
		assertTrue(HCNetSDK.getInstance().received().contains("Login 127.0.0.1:8000 admin"));
		assertEquals("校内电视台", ((TextView) activity.findViewById(R.id.title)).getText().toString());

		before = HCNetSDK.getInstance().received();
		activity.findViewById(com.example.monitorlib.R.id.fangda_but).performClick();
		waitForDevice(before, "PTZ 11 1", true);
		assertEquals("PTZ 11 0", HCNetSDK.getInstance().received().get(before.size()));

		// not VIP, not a teacher: one 60-second preview, then the screen closes
		com.monitor.ui.PreviewFragment fragment = (com.monitor.ui.PreviewFragment) activity.getFragmentManager().findFragmentById(R.id.frame);
		java.util.TimerTask limit = com.monitor.ui.MonitorTimers.limit(fragment);
		assertEquals(60000, limit.scheduledExecutionTime() - new Date().getTime(), 3000); // the timer keeps real time
		limit.run();
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_toast_memf), ShadowToast.getTextOfLatestToast());
	}
}
