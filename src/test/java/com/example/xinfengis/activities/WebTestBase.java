package com.example.xinfengis.activities;

import static com.example.xinfengis.PageBridge.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.example.schoolserver.SchoolData;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.utils.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

	protected static String url(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** A finger taps the view; what it starts runs on the main looper. */
	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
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

}
