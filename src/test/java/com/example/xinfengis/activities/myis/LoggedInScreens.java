package com.example.xinfengis.activities.myis;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.example.xinfengis.PageBridge;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import org.robolectric.Robolectric;

/** What the tests of the logged-in screens share: the saved login the app starts with, and the screens it reaches. */
public final class LoggedInScreens {

	/** Saves the login of a user of school 1001 (信丰实验学校) the way the login screen does. */
	public static void login(String userID, String userName, String userType) {
		SharedPreferences.Editor editor = PageBridge.config().edit();
		editor.putString("schoolID", "1001").putString("schoolName", "信丰实验学校").putString("userID", userID)
				.putString("userName", userName).putString("userPassword", "123456").putString("userType", userType)
				.putString("navicolor", "0xFF1077C4").putString("schoolIP", "http://app.eduplatform.example:8084/isschool")
				.commit();
	}

	/** The parent of 李明, the user who buys VIP. */
	public static void loginParent() {
		login("1234001F1", "李明家长", "家长");
	}

	/** Starts the screen of an intent the app sent, as the system would. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The "isphone" bridge a screen registered on its web view. */
	public static WebviewInterfaceUtil bridge(Activity activity, int webViewId) {
		WebView webView = (WebView) activity.findViewById(webViewId);
		WebviewInterfaceUtil bridge = PageBridge.bridge(webView);
		assertNotNull(bridge);
		return bridge;
	}

	/** The main screen after login with its "我的" tab shown: the page of that tab calls the bridge. */
	public static TabActivity myIsTab() throws Exception {
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		tab.findViewById(com.example.xinfengis.R.id.tab_myis).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}
}
