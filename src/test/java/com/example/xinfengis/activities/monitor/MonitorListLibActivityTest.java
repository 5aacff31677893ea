/*
 * Exercises the monitor list and its inline preview as opened by the bridge's
 * gotoMyIS("MonitorViewController"), using SchoolServer data for school 1001. Commands are sent to
 * the camera SDK classes INetSDK and HCNetSDK, whose received() lists record each command as text.
 * open logs in a user with a given type and right level, waits until the left list has the
 * expected row count, then sleeps past the right list's tap guard. Device commands are checked by
 * taking received() before an action and waiting until the entries added after it contain the
 * expected command. The tests cover a teacher's INetSDK camera with quality and zoom, a student's
 * timed HCNetSDK preview, parents with and without VIP, a daily play count, a rights refresh, and
 * an "error" first row.
 */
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
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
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
		// startNext returns the MonitorListLibActivity that the bridge call started.
		login("1001", userID, userType, userRight);
		bridge().gotoMyIS("MonitorViewController");
		activity = startNext(MonitorListLibActivity.class);
		left = (ListView) activity.findViewById(com.example.monitorlib.R.id.lv_jiankong_left);
		right = (ListView) activity.findViewById(com.example.monitorlib.R.id.lv_jiankong_right);
		// The left adapter arrives later and may fill in steps, so the wait checks the exact row
		// count.
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return left.getAdapter() != null && left.getAdapter().getCount() == leftRows;
			}
		});
		Thread.sleep(1100); // the right list refuses taps within a second (real time) of the screen's start
	}

	/**
	 * Inflates a fresh row from the adapter (convertView null) and reads its item_text, which
	 * works without the list being laid out.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(com.example.monitorlib.R.id.item_text)).getText().toString();
	}

	private String buttonText() {
		return ((Button) activity.findViewById(R.id.optionBtn)).getText().toString();
	}

	/**
	 * Relies on received() only growing at its end, so before.size() marks where the new commands
	 * start.
	 */
	private static void waitForDevice(final List<String> before, final String request, final boolean hik) throws Exception {
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				List<String> now = hik ? HCNetSDK.getInstance().received() : INetSDK.received();
				return now.subList(before.size(), now.size()).contains(request);
			}
		});
	}

	/**
	 * Builds a rights row for school 1001; tests that need a VIP parent add one with right "0" and
	 * times "1" before open.
	 */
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
		// A teacher's device request carries school, user and right level, in that order.
		assertEquals("[1001, 1234, 1]", server.lastCall("getVideoDevice1").args.toString());
		// left: the directories first, then every shown camera; the first directory's cameras fill the right list
		assertEquals("教学楼", row(left, 0));
		assertEquals("校园", row(left, 1));
		assertEquals("一年级一班", row(left, 2));
		// The first directory's two cameras fill the right list before any tap.
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("校内电视台", row(right, 1));
		// the zoom buttons before anything plays do nothing
		activity.findViewById(com.example.monitorlib.R.id.fangda_but).performClick();
		activity.findViewById(com.example.monitorlib.R.id.suoxiao_but).performClick();

		// Left row 1 is the second directory; tapping it replaces the right list's cameras.
		left.performItemClick(null, 1, 0);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("操场", row(right, 1));
		List<String> before = INetSDK.received();
		right.performItemClick(null, 1, 0);
		waitForDevice(before, "RealPlayEx 2 2", false); // Dahua, channel 2, main stream (bitstream 0)
		// The device login must also have been sent before the play.
		assertTrue(INetSDK.received().contains("LoginEx 127.0.0.1:37777 admin"));
		assertEquals("操场", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// While the main stream plays, the option button offers the quality refresh; tapping it
		// switches to stream 3 and to the other label.
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_ming_refresh_qingxi), buttonText());

		before = INetSDK.received();
		activity.findViewById(com.example.monitorlib.R.id.fangda_but).performClick();
		activity.findViewById(com.example.monitorlib.R.id.suoxiao_but).performClick();
		// Waits for the last of four zoom commands, then checks their order: both with false
		// first, then both with true.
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
		// A student's request carries only school and user.
		assertEquals("[1001, 1234001]", server.lastCall("getParentMonitorRightNew").args.toString());
		List<String> before = HCNetSDK.getInstance().received();
		// Left row 3 is a camera, since the left list holds every shown camera after the
		// directories.
		left.performItemClick(null, 3, 0);
		waitForDevice(before, "RealPlay 2 main", true);
		assertTrue(HCNetSDK.getInstance().received().contains("Login 127.0.0.1:8000 admin"));
		assertEquals("校内电视台", ((TextView) activity.findViewById(R.id.title)).getText().toString());

		before = HCNetSDK.getInstance().received();
		activity.findViewById(com.example.monitorlib.R.id.fangda_but).performClick();
		// A zoom tap on HCNetSDK sends "PTZ 11 0" first and "PTZ 11 1" after it.
		waitForDevice(before, "PTZ 11 1", true);
		assertEquals("PTZ 11 0", HCNetSDK.getInstance().received().get(before.size()));

		// not VIP, not a teacher: one 60-second preview, then the screen closes
		com.monitor.ui.PreviewFragment fragment = (com.monitor.ui.PreviewFragment) activity.getFragmentManager().findFragmentById(R.id.frame);
		// MonitorTimers.limit exposes the fragment's time-limit task. Its scheduled time is about
		// 60000 ms from now, within 3000 ms, and the test runs it directly instead of waiting a
		// minute.
		java.util.TimerTask limit = com.monitor.ui.MonitorTimers.limit(fragment);
		assertEquals(60000, limit.scheduledExecutionTime() - new Date().getTime(), 3000); // the timer keeps real time
		limit.run();
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_toast_memf), ShadowToast.getTextOfLatestToast());

		// the list opened again: the sound that school TV turned on is still on, a volume key before anything plays
		open("1234001", "学生", "3", 6);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// With the volume at 3, one volume-up key raises it to 4 even though nothing plays.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Waits until the VIP answer has been read (its callback stamps today's date into prefs "config"). */
	private void waitForRight() throws Exception {
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).contains("playtime");
			}
		});
	}

	private static AlertDialog latestAlert() {
		// The latest dialog is cast to AlertDialog, so the tests expect only alert dialogs here.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void vipParentGetsWebLineInX5View() throws Exception {
		// Added before open so the first rights answer already grants VIP.
		server.data().monitorRights.add(right("1234001F1", "0", "1"));
		open("1234001F1", "家长", "4", 6);
		// A parent's devices come from getFMVideoDevice.
		assertEquals("[1001, 1234001F1]", server.lastCall("getFMVideoDevice").args.toString());
		waitForRight();
		left.performItemClick(null, 4, 0); // 大门 has web lines
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(com.example.monitorlib.R.id.webview_pre).getVisibility());
		assertEquals(View.GONE, activity.findViewById(com.example.monitorlib.R.id.jiankong_surfaceView).getVisibility());
		// The button shows the fast-line label followed by the line number 1.
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_line_jisu) + 1, buttonText());
	}

	@Test
	public void parentWithoutVipIsAlertedAndLedToPriceActivity() throws Exception {
		open("1234001F1", "家长", "4", 6);
		waitForRight();
		left.performItemClick(null, 4, 0); // a web line needs VIP
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissed so the alert that follows is the latest one.
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_vip_jisu), shadowOf(latestAlert()).getMessage().toString());
		latestAlert().dismiss();

		List<String> before = HCNetSDK.getInstance().received();
		left.performItemClick(null, 3, 0); // 校内电视台 plays natively without VIP
		waitForDevice(before, "RealPlay 2 main", true);
		activity.findViewById(com.example.monitorlib.R.id.jiankong_surfaceView).performClick(); // full screen needs VIP
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_vip_full), shadowOf(latestAlert()).getMessage().toString());
		// Confirming the full-screen alert starts PriceActivity.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PriceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dailyPlayCountStopsTheNextPlay() throws Exception {
		open("1234001F1", "家长", "4", 6); // the seed gives this parent three plays a day
		waitForRight();
		// Each play on row 2 raises playTimesNow by one after the looper idles: 1, 2, 3.
		for (int play = 1; play <= 3; play++) {
			left.performItemClick(null, 2, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(play, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("playTimesNow", 0));
		}
		List<String> before = HCNetSDK.getInstance().received();
		// A fourth play shows the limit alert, leaves the count at 3, and sends no RealPlay among
		// the new commands.
		left.performItemClick(null, 3, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_times_limit), shadowOf(latestAlert()).getMessage().toString());
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("playTimesNow", 0));
		assertFalse(HCNetSDK.getInstance().received().subList(before.size(), HCNetSDK.getInstance().received().size()).contains("RealPlay 2 main"));
	}

	@Test
	public void vipParentsRightIsRefreshedEveryTenMinutesAndALostRightCloses() throws Exception {
		server.data().monitorRights.add(right("1234001F1", "0", "1"));
		open("1234001F1", "家长", "4", 6);
		waitForRight();
		List<String> before = HCNetSDK.getInstance().received();
		left.performItemClick(null, 3, 0);
		waitForDevice(before, "RealPlay 2 main", true);
		com.monitor.ui.PreviewFragment fragment = (com.monitor.ui.PreviewFragment) activity.getFragmentManager().findFragmentById(R.id.frame);
		// VIP: no 60-second limit task exists, but a refresh task does.
		assertEquals(null, com.monitor.ui.MonitorTimers.limit(fragment)); // VIP: no 60-second limit
		java.util.TimerTask refresh = com.monitor.ui.MonitorTimers.refresh(fragment);

		// Clearing the calls makes lastCall prove that the refresh made a new device request.
		server.clearCalls();
		refresh.run();
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return server.lastCall("getFMVideoDevice") != null;
			}
		});
		// Idling 500 ms lets the refreshed answer be handled; with the right intact the screen
		// stays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(activity.isFinishing());

		SchoolData.Monitor notice = new SchoolData.Monitor(); // the school withdraws the right: an "error" row
		notice.school = "1001";
		notice.id = "0";
		notice.name = "error监控已关闭";
		notice.dir = "0";
		notice.show = "0";
		notice.url = "";
		server.data().monitors.add(notice);
		// The second refresh sees the error row and closes the screen.
		refresh.run();
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void errorFirstRowTurnsPlayingOff() throws Exception {
		SchoolData.Monitor notice = new SchoolData.Monitor();
		notice.school = "1001";
		notice.id = "0";
		notice.name = "error请开通会员";
		notice.dir = "0";
		notice.show = "0";
		notice.url = "";
		server.data().monitors.add(notice);
		// Seven left rows, because the error notice is added to the six. The first row shows the
		// notice's name without its "error" prefix.
		open("1234001", "学生", "3", 7);
		waitForRight();
		assertEquals("请开通会员", row(left, 0));
		assertEquals(null, right.getAdapter()); // no directory is opened
		List<String> before = HCNetSDK.getInstance().received();
		// Tapping a camera shows the VIP prompt and sends no device command at all: the received
		// list equals the one taken before.
		left.performItemClick(null, 4, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(activity.getString(com.example.monitorlib.R.string.monitor_vip_promt), shadowOf(latestAlert()).getMessage().toString());
		assertEquals(before, HCNetSDK.getInstance().received());
	}
}
