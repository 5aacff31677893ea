package com.example.xinfengis.activities.quan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The quan screens' tests: the school server stand-in and a saved login of teacher 1234 of school 1001. */
public abstract class QuanTestBase {
	/** where the server answers the quan calls: the school's ip (ISConstant.HTML5_PREFIX after login) + the paths */
	protected static final String Q = "/isschool/message/";
	private String prefix;
	protected SchoolServer server;
	/** the web page's host screen, whose bridge object (WebviewInterfaceUtil) opens the quan screens */
	protected Activity host;
	protected WebviewInterfaceUtil bridge;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start();
		android.content.Context app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, "schoolID", "1001");
		SPUtils.put(app, "userID", "1234");
		SPUtils.put(app, "userName", "王老师");
		SPUtils.put(app, "userType", "教师");
		SPUtils.put(app, "dataname", "sy1001");
		SPUtils.put(app, "navicolor", "0xFF1077C4");
		SPUtils.put(app, "schoolIP", server.data().school("1001").ip);
		// as LoadActivity does with the saved login when the app starts
		prefix = ISConstant.HTML5_PREFIX;
		ISConstant.HTML5_PREFIX = SPUtils.get(app, "schoolIP", "").toString();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		bridge = new WebviewInterfaceUtil(host, new WebView(host), null);
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
		ISConstant.commentSend = null;
		ISConstant.HTML5_PREFIX = prefix;
	}

	/** The next screen the given one started, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A data row of a list (the list's headers come first), laid out as the list shows it. */
	protected static View row(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		View view = list.getAdapter().getView(position, null, list);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		return view;
	}

	/** A finger drags the pull-to-refresh view down from its top (true) or up from its bottom (false) and lets go. */
	protected static void pull(View ptr, boolean down) {
		float from = down ? 10 : ptr.getHeight() - 10;
		float to = down ? ptr.getHeight() - 10 : 10;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Posts a text through the server's publish path as the given user ("<school>_<id>"). */
	protected static void publish(String user, String area, String content) throws Exception {
		call("uploadMessage.view", "userid=" + user + "&area=" + area + "&content=" + java.net.URLEncoder.encode(content, "UTF-8"));
	}

	/** Another user's own call to a quan path of the server (form fields url-encoded by the caller); the reply. */
	protected static String call(String path, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8084/isschool/message/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		String reply = in.hasNext() ? in.next() : "";
		in.close();
		return reply;
	}

	/** A finger taps the view at (x, y) of its own area. */
	protected static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** the popup window shown last */
	protected static android.widget.PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Every text shown under the view, joined. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				sb.append(((TextView) view).getText()).append('|');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}
}
