package com.example.xinfengis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.view.View;
import android.widget.Toast;

import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support: the app as a logged-in user reaches it (TabActivity, then the islearn page the home page opens),
 * and the "isphone" bridge each page registers, so a test can play the page's part; and what all the tests
 * share: the saved login's preferences, waiting on the main looper, the next started screen, the last toast, a view's text.
 */
public final class PageBridge {

	private PageBridge() {
	}

	/**
	 * What a login of a user of school 1001 leaves (LoginActivity saves the account and the school's address, and
	 * LoadActivity's start with a saved login sets HTML5_PREFIX from it), then the main screen.
	 */
	public static TabActivity startTab(String userID) {
		String schoolIP = "http://app.eduplatform.example:8084/isschool";
		config().edit().putString("schoolID", "1001")
				.putString("userID", userID).putString("userPassword", "123456").putString("schoolIP", schoolIP).commit();
		ISConstant.HTML5_PREFIX = schoolIP;
		return Robolectric.buildActivity(TabActivity.class).setup().get();
	}

	public static WebviewInterfaceUtil homeBridge(TabActivity tab) {
		return bridge((WebView) tab.findViewById(R.id.home_webview));
	}

	/** The home page's gotoMyIS("islearn.view") opens ISFirstWebviewActivity: started here with that intent. */
	public static ISFirstWebviewActivity openIslearnPage(TabActivity tab) {
		homeBridge(tab).gotoMyIS("islearn.view");
		Intent intent = shadowOf(tab).getNextStartedActivity();
		while (shadowOf(tab).getNextStartedActivityForResult() != null) {
			// the same start, also kept in Robolectric's list of starts for a result
		}
		return Robolectric.buildActivity(ISFirstWebviewActivity.class, intent).setup().get();
	}

	public static WebviewInterfaceUtil bridge(WebView webView) {
		return (WebviewInterfaceUtil) shadowOf(webView).getJavascriptInterface("isphone");
	}

	/** The last script or URL the app gave the page. */
	public static String lastScript(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** The preferences "config" where LoadActivity and LoginActivity keep the saved login. */
	public static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	/** Runs the main looper (where the app's server calls answer) until the condition holds, about 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** The next activity the app started (its intent), waiting for it. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The text of the last toast, the app's own toast view (ToastUtil) or a plain one. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_message) != null) {
			return text(toast.getView(), R.id.toast_message);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Lets pending main-looper work and quick background work finish; long enough for checks that something does NOT happen. */
	public static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
