package com.example.xinfengis.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.schoolserver.SchoolData;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web screens' tests: the school server stand-in, and a user's saved login as LoadActivity leaves it. */
public abstract class WebTestBase {
	protected SchoolServer server;
	private String prefix;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start();
		prefix = ISConstant.HTML5_PREFIX;
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
		ISConstant.HTML5_PREFIX = prefix;
		ISConstant.LOGIN_FLAG = false;
	}

	/** The shared preferences and prefix LoadActivity.saveLoginInfo leaves after this user's login. */
	protected void login(String schoolId, String userId) {
		Application app = RuntimeEnvironment.getApplication();
		SchoolData.School school = server.data().school(schoolId);
		SchoolData.User user = server.data().user(schoolId, userId);
		SPUtils.put(app, "schoolID", schoolId);
		SPUtils.put(app, "schoolName", school.name);
		SPUtils.put(app, "userID", userId);
		SPUtils.put(app, "userName", user.name);
		SPUtils.put(app, "userPassword", user.password);
		SPUtils.put(app, "userType", user.type);
		SPUtils.put(app, "schoolIP", school.ip);
		SPUtils.put(app, "navicolor", school.navicolor);
		SPUtils.put(app, "dataname", school.dbname);
		ISConstant.HTML5_PREFIX = school.ip;
		ISConstant.LOGIN_FLAG = true;
	}

	/** The main screen as LoadActivity starts it after the login. */
	protected TabActivity startTabs() throws Exception {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabActivity.class)).setup().get();
		settle();
		return tabs;
	}

	/** The bridge object "isphone" the page of this WebView talks to. */
	protected static WebviewInterfaceUtil bridge(WebView web) {
		return (WebviewInterfaceUtil) shadowOf(web).getJavascriptInterface("isphone");
	}

	protected static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Runs the main looper (where the server's answers arrive) until the condition holds, 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** A finger taps the view; what it starts runs on the main looper. */
	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The intent of the next screen the given one started (null if none). */
	protected static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The next screen the given one started, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = started(from);
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + intent);
		}
		T screen = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return screen;
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** the text of the toast shown last (the app's ToastUtil toasts carry their own view) */
	protected static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null && toast.getView().findViewById(com.example.xinfengis.R.id.toast_message) != null) {
			return text(toast.getView(), com.example.xinfengis.R.id.toast_message);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}
}
