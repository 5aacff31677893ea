package com.example.xinfengis.activities.monitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import com.example.xinfengis.PageBridge;
import com.example.xinfengis.R;
import com.example.xinfengis.utils.thirdparty.zbar.lib.ZbarWebview;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the monitor tests share: a saved login, the web page's bridge call, waiting for the server's answers. */
final class MonitorTestSupport {

	private MonitorTestSupport() {
	}

	/** Saves a login as LoadActivity does (prefs "config"), so ISApplication.getLoginInfo reads it. */
	static void login(String schoolID, String userID, String userType, String userRight) {
		PageBridge.config().edit()
				.putString("schoolID", schoolID).putString("userID", userID).putString("userType", userType)
				.putString("userRight", userRight).putString("navicolor", "0xFF1077C4").commit();
	}

	/** A web screen of the app registers the bridge "isphone"; the page's part is played by calling it. */
	static WebviewInterfaceUtil bridge() {
		ZbarWebview web = Robolectric.buildActivity(ZbarWebview.class, new Intent().putExtra("zbar_url", "file:///android_asset/error.html")).setup().get();
		WebView view = (WebView) web.findViewById(R.id.fg_psd_web);
		return PageBridge.bridge(view);
	}

	/** Starts the activity the last startActivity asked for, with that intent. */
	static <T extends Activity> T startNext(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("started " + next, next != null && next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds (the server's answers come back on it). */
	static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.holds());
	}
}
