/*
 * Runs the login screen under Robolectric against a SchoolServer started for each test, with saved
 * accounts cleared first so no earlier test's accounts remain. setUp launches LoginActivity
 * through startLoginActivity and builds the activity from the intent that call recorded, so each
 * test taps the real views of that screen. The tests check login by ID, including the toasts for
 * empty fields and the config and DB state a success leaves. They also check an ID that matches
 * accounts at several schools, login by school through the second tab's fragment and spinner, and
 * the forgotten-password page. Each login tap first sleeps past the button's double-click guard,
 * which reads the wall clock.
 */
package com.example.xinfengis.activities.login;

import static com.example.xinfengis.activities.login.LoginTestSupport.app;
import static com.example.xinfengis.PageBridge.config;
import static com.example.xinfengis.PageBridge.nextStarted;
import static com.example.xinfengis.activities.login.LoginTestSupport.pastDoubleClickGuard;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.db.DBHelper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen: by ID (xflogin) with its empty-field toasts and several matches, by school (login), forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Kept so tests can read back the calls it received; tearDown stops it through the static
	 * SchoolServer.stop.
	 */
	private SchoolServer server;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		LoginTestSupport.forgetAccounts();
		// opened as the main screen opens it on action.gotologin
		LoginActivity.startLoginActivity(app(), false, false);
		// startLoginActivity only records the intent on the shadow application, so the test takes
		// it back and builds the activity from it, keeping whatever extras the two false flags put
		// there.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Costs about 1.1 s of real time per tap, so a test with three taps spends over three seconds
	 * sleeping.
	 */
	private void tapLogin() throws InterruptedException {
		pastDoubleClickGuard();
		activity.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void loginByIdAsksForEmptyFieldsThenLogsIn() throws Exception {
		// With both fields empty the user-name toast comes first; with only the ID filled the
		// password toast follows. Neither tap reaches the server, which the empty call list
		// proves.
		tapLogin();
		assertEquals(app().getString(R.string.toast_namenull), ShadowToast.getTextOfLatestToast());
		type(R.id.UserInput, "1234001");
		tapLogin();
		assertEquals(app().getString(R.string.toast_mimanull), ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls().iterator().hasNext());

		type(R.id.passwordInput, "123456");
		tapLogin();

		// Only the third tap starts TabActivity. The school name and user type the server returned
		// for ID 1234001 end up both in the "config" prefs and in the first saved account.
		assertEquals(TabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1234001", server.lastCall("xflogin").arg(0));
		assertEquals("信丰实验学校", config().getString("schoolName", ""));
		assertEquals("学生", config().getString("userType", ""));
		assertEquals("信丰实验学校", DBHelper.getInstance(app()).getAllAccount().get(0).getSchoolName());
	}

	@Test
	public void loginByIdMatchingAccountsOfSeveralSchoolsOnlyTellsSo() throws Exception {
		// ID 1234 matches accounts of more than one school in the server's data. The resulting
		// toast is awaited rather than read right after the tap.
		type(R.id.UserInput, "1234");
		type(R.id.passwordInput, "123456");
		tapLogin();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app().getString(R.string.login_manyperson).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A several-match answer leaves the screen open, starts nothing and saves no userID.
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("", config().getString("userID", ""));
	}

	@Test
	public void loginBySchoolListsTheDistrictsSchoolsAndLogsInThere() throws Exception {
		activity.findViewById(R.id.login_tab_second).performClick();
		// Idling the main looper runs the tab's fragment transaction, so the fragment tagged
		// "loginSecond" can be found.
		shadowOf(Looper.getMainLooper()).idle();
		final View page = activity.getFragmentManager().findFragmentByTag("loginSecond").getView();
		final Spinner schools = (Spinner) page.findViewById(R.id.schoolSelect);
		// The spinner gets its adapter only once the school list is in, so the test waits for the
		// adapter to be non-null.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return schools.getAdapter() != null;
			}
		});
		// The school list is asked for with 360722 and holds two schools. Selecting index 1 picks
		// the school whose ID, 1002, is then sent as the first argument of "login".
		assertEquals("360722", server.lastCall("getEduSchoolList").arg(0));
		assertEquals(2, schools.getAdapter().getCount());
		schools.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) page.findViewById(R.id.UserInput)).setText("1234");
		((EditText) page.findViewById(R.id.passwordInput)).setText("123456");
		// The fragment's login button keeps the same wall-clock guard as the activity's.
		pastDoubleClickGuard();
		page.findViewById(R.id.loginButton).performClick();

		assertEquals(TabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1002", server.lastCall("login").arg(0));
		assertEquals("信丰第二中学", config().getString("schoolName", ""));
		// A login by school leaves settingview set to "1" in the config prefs.
		assertEquals("1", config().getString("settingview", ""));
	}

	@Test
	public void forgottenPasswordShowsTheServersPage() throws Exception {
		activity.findViewById(R.id.fg_psd).performClick();
		// Tapping fg_psd starts ForgetPasswordActivity, which is then built from that intent; its
		// WebView must have loaded ISConstant.URL_FORGET_PASSWORD.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		ForgetPasswordActivity page = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.fg_psd_web);
		assertEquals(ISConstant.URL_FORGET_PASSWORD, shadowOf(web).getLastLoadedUrl());
	}
}
