/*
 * Checks the full-screen photo viewer opened from the web bridge. The school server serves three
 * image paths with the bytes of one PNG, and showBigImageNew is given index 1 and the three URLs
 * joined by semicolons. The pager must hold three pages and start on the second. A leftward drag
 * moves it to the third, a two-finger spread must raise the image matrix's x scale by more than 20
 * percent, and a single tap finishes the screen. drag, pinch and fingers build the touch events,
 * and scale reads the zoom back from the image matrix.
 */
package com.example.xinfengis.activities.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BigPhotoViewActivityTest {

	/** The page's showBigImageNew opens the viewer at the given photo; a swipe pages on, a pinch zooms, a tap closes. */
	@Test
	public void pagesZoomsAndClosesOnATap() throws Exception {
		// the school server serves the three photos (a small PNG of the app's)
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/vip.png"));
		SchoolServer server = SchoolServer.start();
		for (String name : new String[] {"/a.jpg", "/b.jpg", "/c.jpg"}) {
			server.path(name, new SchoolServer.PathHandler() {
				public SchoolServer.Reply handle(SchoolServer.Request r) {
					return new SchoolServer.Reply(200, "image/png", png);
				}
			});
		}
		SPUtils.put(RuntimeEnvironment.getApplication(), "userID", "1234");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Index "1", passed as a string with the URLs joined by ';', opens the viewer at the
		// second photo, b.jpg.
		new WebviewInterfaceUtil(host, new WebView(host), null).showBigImageNew("1", "http://127.0.0.1:8084/a.jpg;http://127.0.0.1:8084/b.jpg;http://127.0.0.1:8084/c.jpg");
		BigPhotoViewActivity viewer = Robolectric.buildActivity(BigPhotoViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// Dragging from 90 to 10 percent of the width moves left, one page forward. A second of
		// idling lets the page animation finish.
		drag(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, pager.getCurrentItem());

		// Child 0 of the pager is the ImageView that the zoom and the tap act on.
		ImageView photo = (ImageView) pager.getChildAt(0);
		// the photo's load ends before the zoom is measured
		for (int i = 0; i < 250 && photo.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		float before = scale(photo);
		pinch(photo, 20, 120);
		// The fingers start 20 px from the centre and end 120 px from it, a sixfold spread. Only
		// more than 1.2 times the earlier scale is required, not an exact zoom.
		assertTrue(scale(photo) > before * 1.2f);

		// A down and an up 50 ms apart at one point make a tap. A second of idling lets any
		// delayed tap handling run before the finish is checked.
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(viewer.isFinishing());
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	/**
	 * Copies the image matrix and reads its x scale.
	 */
	private static float scale(ImageView photo) {
		float[] values = new float[9];
		new Matrix(photo.getImageMatrix()).getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Sends a down, ten evenly spaced moves 10 ms apart, and an up at the target, all at half the
	 * view's height. For a drag from 0.9w to 0.1w, move i lands at 0.9w minus 0.08w times i.
	 */
	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** two fingers move apart from "from" to "to" pixels off the view's centre */
	private static void pinch(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 1, view, from));
		// The second finger's down puts pointer index 1 into the action's index bits. Its up does
		// the same before the last finger lifts with ACTION_UP.
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, view, from));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(fingers(t + i * 10, MotionEvent.ACTION_MOVE, 2, view, from + (to - from) * i / 10));
		}
		view.dispatchTouchEvent(fingers(t + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, view, to));
		view.dispatchTouchEvent(fingers(t + 120, MotionEvent.ACTION_UP, 1, view, to));
	}

	/**
	 * Finger 0 sits left of the centre and finger 1 right of it by the same offset, so an offset
	 * of 20 puts them 40 px apart. Pointer ids equal their indexes, and the event comes from the
	 * touchscreen source.
	 */
	private static MotionEvent fingers(long time, int action, int count, View view, float offset) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = view.getWidth() / 2f + (i == 0 ? -offset : offset);
			coords[i].y = view.getHeight() / 2f;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}
}
