package com.example.xinfengis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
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
 * and the "isphone" bridge each page registers, so a test can play the page's part.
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
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("schoolID", "1001")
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

	/** Runs the main looper until the condition holds (background calls to the server stand-in), at most 15 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The text of the last toast, the app's own toast view (ToastUtil) or a plain one. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.toast_message) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets pending main-looper work and quick background work finish. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
