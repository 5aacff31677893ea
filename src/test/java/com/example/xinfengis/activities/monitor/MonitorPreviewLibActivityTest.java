/*
 * Drives the teacher's monitor list into its full-screen player. It checks what the player asks of
 * the devices by reading the request logs that HCNetSDK and INetSDK expose through received().
 * Each test logs in, opens the list through the page bridge and waits for the left list. It then
 * picks a camera, taps the inline preview for the full-screen intent, and starts that intent by
 * hand with Robolectric. Assertions look only at log entries after a snapshot taken just before an
 * action, so earlier requests never count. SchoolServer is started before and stopped after every
 * test, and waitFor pumps the main looper until the expected answer or request appears.
 */
package com.example.xinfengis.activities.monitor;

import static com.example.xinfengis.activities.monitor.MonitorTestSupport.bridge;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.login;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.startNext;
import static com.example.xinfengis.activities.monitor.MonitorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.company.NetSDK.INetSDK;
import com.hikvision.netsdk.HCNetSDK;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowActivity;

/** Full screen (MonitorPreviewLibActivity + FullMonitorPreview), opened from the inline preview. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPreviewLibActivityTest {

	/**
	 * Monitor list screen set by openList and used afterwards by tapPreview and by the result
	 * delivery; it is null until openList has run.
	 */
	private MonitorListLibActivity list;

	@Before
	public void startServer() throws Exception {
		SchoolServer.start();
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	/** The teacher's monitor list, with its left and right lists loaded. */
	private void openList() throws Exception {
		// The saved user type matters later: the first test expects the full-screen sound controls
		// to be visible for this account.
		login("1001", "1234", "教师", "1");
		bridge().gotoMyIS("MonitorViewController");
		list = startNext(MonitorListLibActivity.class);
		final ListView left = (ListView) list.findViewById(com.example.monitorlib.R.id.lv_jiankong_left);
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				// Waiting for a count of six, rather than for any adapter, means the rows the
				// tests tap by position are already present.
				return left.getAdapter() != null && left.getAdapter().getCount() == 6;
			}
		});
		Thread.sleep(1100); // the right list refuses taps within a second (real time) of the screen's start
	}

	/** Waits until the Hikvision device stand-in was asked this since the snapshot. */
	private static void waitForHik(final List<String> before, final String request) throws Exception {
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				List<String> now = HCNetSDK.getInstance().received();
				// Only entries after the snapshot's size are searched, so a request sent before
				// the action cannot satisfy the wait; the snapshot must be taken before the action
				// that should cause the request.
				return now.subList(before.size(), now.size()).contains(request);
			}
		});
	}

	/** Taps the playing preview and returns the full-screen intent it asked for (request 7890). */
	private ShadowActivity.IntentForResult tapPreview() throws Exception {
		// Clicking the surface asks for full screen. Robolectric records the request but does not
		// open the screen, so the caller builds the activity from the returned intent.
		list.findViewById(com.example.monitorlib.R.id.jiankong_surfaceView).performClick();
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		// If no request carries code 7890, the loop ends with null and the next assertion fails
		// with a NullPointerException rather than a clear message.
		while (request != null && request.requestCode != 7890) { // the screens started before it
			request = shadowOf(list).getNextStartedActivityForResult();
		}
		assertEquals(MonitorPreviewLibActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(7890, request.requestCode);
		return request;
	}

	/**
	 * Sends one down, move and up sequence along y=100 in 10 ms steps, so the view sees a
	 * horizontal swipe of toX minus fromX pixels; with 100 and 400 that is 300 pixels to the
	 * right.
	 */
	private static void drag(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void fullScreenSwitchesZoomsPansAndReturnsItsPosition() throws Exception {
		openList();
		ListView right = (ListView) list.findViewById(com.example.monitorlib.R.id.lv_jiankong_right);
		List<String> before = HCNetSDK.getInstance().received();
		right.performItemClick(null, 1, 0); // 校内电视台
		waitForHik(before, "RealPlay 2 main");
		ShadowActivity.IntentForResult request = tapPreview();
		// The intent carries both camera names in list order, plus index 1 for the one playing;
		// full screen starts from that index and steps from it with next and previous.
		assertEquals("[一年级一班, 校内电视台]", request.intent.getStringArrayListExtra("monitorList").toString());
		assertEquals(1, request.intent.getIntExtra("positions", -1));

		before = HCNetSDK.getInstance().received();
		// setup() takes the activity through create, start and resume, but play is only requested
		// once the surface reports a size.
		Activity full = Robolectric.buildActivity(MonitorPreviewLibActivity.class, request.intent).setup().get();
		SurfaceView player = (SurfaceView) full.findViewById(com.example.monitorlib.R.id.lib_Sur_Player);
		shadowOf(player).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 360); // the surface is ready: play starts
		waitForHik(before, "RealPlay 2 main");
		TextView name = (TextView) full.findViewById(com.example.monitorlib.R.id.lib_name);
		assertEquals("校内电视台", name.getText().toString());
		assertEquals(View.VISIBLE, full.findViewById(com.example.monitorlib.R.id.layout_sound).getVisibility()); // teachers hear it

		before = HCNetSDK.getInstance().received();
		full.findViewById(com.example.monitorlib.R.id.btn_zoom_in).performClick();
		full.findViewById(com.example.monitorlib.R.id.btn_zoom_out).performClick();
		drag(player, 100, 400);
		waitForHik(before, "PTZ 12 1");
		List<String> sent = HCNetSDK.getInstance().received();
		// The exact list since the snapshot must match, so an extra, missing or reordered command
		// fails; the two buttons and the drag together produce these six entries.
		assertEquals("[PTZ 11 0, PTZ 12 0, PTZ 24 0, PTZ 24 1, PTZ 11 1, PTZ 12 1]", sent.subList(before.size(), sent.size()).toString());

		before = HCNetSDK.getInstance().received();
		full.findViewById(com.example.monitorlib.R.id.btn_next_change).performClick(); // wraps to the first camera
		// With two cameras, next from index 1 wraps to index 0, whose play request is logged with
		// "sub".
		waitForHik(before, "RealPlay 1 sub");
		assertEquals("一年级一班", name.getText().toString());
		before = HCNetSDK.getInstance().received();
		full.findViewById(com.example.monitorlib.R.id.btn_up_change).performClick(); // and back round to the last
		waitForHik(before, "RealPlay 2 main");
		assertEquals("校内电视台", name.getText().toString());

		// The quality button replays the current camera with "sub" instead of "main" and changes
		// its label to monitor_ming_refresh_new, which the list is checked for after the result.
		Button quality = (Button) full.findViewById(com.example.monitorlib.R.id.btn_refresh_new);
		before = HCNetSDK.getInstance().received();
		quality.performClick();
		waitForHik(before, "RealPlay 2 sub");
		assertEquals(full.getString(com.example.monitorlib.R.string.monitor_ming_refresh_new), quality.getText().toString());

		full.findViewById(com.example.monitorlib.R.id.lib_sound_photo).performClick(); // mute
		// Muting is checked through AudioManager's music stream, which must read 0 afterwards.
		assertEquals(0, ((AudioManager) full.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		full.findViewById(com.example.monitorlib.R.id.back_full).performClick();
		assertTrue(full.isFinishing());
		Intent result = shadowOf(full).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
		// Both values the list reads back are 1 here; the list uses them to resume the same camera
		// with the quality chosen in full screen, as the last step shows.
		assertEquals(1, result.getIntExtra("positions", -1));
		assertEquals(1, result.getIntExtra("which", -1));

		before = HCNetSDK.getInstance().received();
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, result); // the preview plays on where full screen stopped
		waitForHik(before, "RealPlay 2 sub");
		// The list's option button then shows the same quality label that full screen ended with.
		assertEquals(list.getString(com.example.monitorlib.R.string.monitor_ming_refresh_new), ((Button) list.findViewById(R.id.optionBtn)).getText().toString());
	}

	/** Full screen left and come back to: the surface plays the camera again. */
	@Test
	public void fullScreenPlaysAgainAfterLeavingAndComingBack() throws Exception {
		openList();
		ListView right = (ListView) list.findViewById(com.example.monitorlib.R.id.lv_jiankong_right);
		List<String> before = HCNetSDK.getInstance().received();
		right.performItemClick(null, 1, 0);
		waitForHik(before, "RealPlay 2 main");
		ActivityController<MonitorPreviewLibActivity> full = Robolectric.buildActivity(MonitorPreviewLibActivity.class, tapPreview().intent).setup();
		FakeSurfaceHolder surface = shadowOf((SurfaceView) full.get().findViewById(com.example.monitorlib.R.id.lib_Sur_Player)).getFakeSurfaceHolder();
		before = HCNetSDK.getInstance().received();
		surface.emitSurfaceChanged(0, 640, 360);
		waitForHik(before, "RealPlay 2 main");
		// The activity is paused and resumed without being recreated; the surface is reported
		// again and play must be requested again, not only on first creation.
		full.pause().resume();
		before = HCNetSDK.getInstance().received();
		surface.emitSurfaceChanged(0, 640, 360);
		waitForHik(before, "RealPlay 2 main");
	}

	@Test
	public void sideListRowsDoWhatTheySay() throws Exception {
		openList();
		ListView right = (ListView) list.findViewById(com.example.monitorlib.R.id.lv_jiankong_right);
		List<String> before = HCNetSDK.getInstance().received();
		right.performItemClick(null, 1, 0);
		waitForHik(before, "RealPlay 2 main");
		before = HCNetSDK.getInstance().received();
		Activity full = Robolectric.buildActivity(MonitorPreviewLibActivity.class, tapPreview().intent).setup().get();
		shadowOf((SurfaceView) full.findViewById(com.example.monitorlib.R.id.lib_Sur_Player)).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 360);
		waitForHik(before, "RealPlay 2 main");

		ListView side = (ListView) full.findViewById(com.example.monitorlib.R.id.lib_list);
		// Each row is inflated through the adapter, so the side list's order and text are checked
		// without it being laid out.
		String[] labels = new String[side.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((TextView) side.getAdapter().getView(i, null, side).findViewById(com.example.monitorlib.R.id.tv_back)).getText().toString();
		}
		assertEquals("[标清, 放大, 缩小, 上一个, 下一个]", java.util.Arrays.toString(labels));

		before = HCNetSDK.getInstance().received();
		// Rows 1 and 2 rely on the label order asserted above.
		side.performItemClick(null, 1, 0);
		side.performItemClick(null, 2, 0);
		waitForHik(before, "PTZ 12 1");
		List<String> sent = HCNetSDK.getInstance().received();
		// Rows 1 and 2 send the same four commands as the zoom buttons in the first test, without
		// the drag's entries.
		assertEquals("[PTZ 11 0, PTZ 12 0, PTZ 11 1, PTZ 12 1]", sent.subList(before.size(), sent.size()).toString());

		before = HCNetSDK.getInstance().received();
		side.performItemClick(null, 0, 0); // 标清: the sub stream
		waitForHik(before, "RealPlay 2 sub");
		before = HCNetSDK.getInstance().received();
		// From index 1, previous goes to index 0, the first camera, which plays with "sub" because
		// the quality was switched just before.
		side.performItemClick(null, 3, 0); // 上一个
		waitForHik(before, "RealPlay 1 sub");
		assertEquals("一年级一班", ((TextView) full.findViewById(com.example.monitorlib.R.id.lib_name)).getText().toString());
	}

	@Test
	public void leftListClickedTwiceHandsFullScreenEachCameraOnce() throws Exception {
		openList();
		ListView left = (ListView) list.findViewById(com.example.monitorlib.R.id.lv_jiankong_left);
		List<String> before = HCNetSDK.getInstance().received();
		// Clicking two left rows in turn adds both rows' cameras to the right list.
		left.performItemClick(null, 2, 0);
		left.performItemClick(null, 3, 0);
		waitForHik(before, "RealPlay 2 main");
		Intent intent = tapPreview().intent;
		// The four distinct names and the four matching URLs show that no camera is handed over
		// twice.
		assertEquals("[一年级一班, 校内电视台, 大门, 操场]", intent.getStringArrayListExtra("monitorList").toString());
		assertEquals(4, intent.getStringArrayListExtra("monitorUrlList").size());
		assertEquals(1, intent.getIntExtra("positions", -1));
	}

	@Test
	public void dahuaCameraPlaysFullScreenOnTheDahuaDevice() throws Exception {
		openList();
		((ListView) list.findViewById(com.example.monitorlib.R.id.lv_jiankong_left)).performItemClick(null, 1, 0); // 校园
		ListView right = (ListView) list.findViewById(com.example.monitorlib.R.id.lv_jiankong_right);
		// Dahua requests go to INetSDK's static log, not to HCNetSDK's, so the snapshot is taken
		// there.
		final List<String> before = INetSDK.received();
		right.performItemClick(null, 1, 0); // 操场, a Dahua camera
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				// The newest entry must be the play request, not just any entry after the
				// snapshot.
				return INetSDK.received().size() > before.size() && INetSDK.received().get(INetSDK.received().size() - 1).equals("RealPlayEx 2 2");
			}
		});
		// A second snapshot keeps the full-screen wait from being satisfied by the inline
		// preview's own request.
		final List<String> inline = INetSDK.received();
		// No surface event is emitted here, unlike the Hikvision tests, yet full screen must still
		// request play.
		final Activity full = Robolectric.buildActivity(MonitorPreviewLibActivity.class, tapPreview().intent).setup().get();
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return INetSDK.received().subList(inline.size(), INetSDK.received().size()).contains("RealPlayEx 2 2");
			}
		});
		assertEquals("操场", ((TextView) full.findViewById(com.example.monitorlib.R.id.lib_name)).getText().toString());
		final List<String> zoom = INetSDK.received();
		full.findViewById(com.example.monitorlib.R.id.btn_zoom_in).performClick();
		waitFor(new MonitorTestSupport.Condition() {
			public boolean holds() {
				return INetSDK.received().subList(zoom.size(), INetSDK.received().size()).contains("PTZ 4 true");
			}
		});
		// The first entry after the zoom snapshot must be the false variant, and the true variant
		// must come later.
		assertEquals("PTZ 4 false", INetSDK.received().get(zoom.size()));
	}
}
