/*
 * Tests LoadActivity, the launcher screen. Each test starts the SchoolServer and calls
 * LoginTestSupport.forgetAccounts, then seeds the saved preferences through config() and builds
 * the screen. It checks the server's recorded login call, the EMClient user, the values left in
 * preferences, the accounts stored by DBHelper, and the next screen started, which is TabActivity
 * in every case, whether the login succeeds, fails or is skipped.
 */
package com.example.xinfengis.activities.login;

import static com.example.xinfengis.activities.login.LoginTestSupport.app;
import static com.example.xinfengis.PageBridge.config;
import static com.example.xinfengis.PageBridge.nextStarted;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.bean.setting.DBAccount;
import com.example.xinfengis.db.DBHelper;
import com.example.xinfengis.fragments.HomeFragment;
import com.example.xinfengis.utils.tool.CrashHandlerUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.chat.EMClient;

import cn.finalteam.galleryfinal.GalleryFinal;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start screen: the app's start, the saved login (one account, a wrong password, several accounts) and no saved login. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		LoginTestSupport.forgetAccounts();
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void appStartsWithItsApplicationAndTheLoadScreenAsLauncher() {
		assertTrue(app() instanceof ISApplication);
		// The app's start installs CrashHandlerUtil as the default handler for uncaught
		// exceptions.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandlerUtil);
		assertTrue(EMClient.getInstance().getOptions().getAutoLogin());
		assertTrue(GalleryFinal.getFunctionConfig().isEnableCamera());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launch, 0);
		// The package's MAIN/LAUNCHER query must resolve first to LoadActivity.
		assertEquals(LoadActivity.class.getName(), found.get(0).activityInfo.name);
	}

	@Test
	public void savedLoginLogsInSavesTheAccountAndOpensTheMainScreen() throws Exception {
		LoginTestSupport.login("1001", "信丰实验学校", "1234001F1");

		// The login call's arguments are the school id at 0, the user id at 1 (see 785) and the
		// password at 2 (see 739).
		assertEquals("1001", server.lastCall("login").arg(0));
		// The chat account is schoolID_userID, here 1001_1234001F1.
		assertEquals("1001_1234001F1", EMClient.getInstance().getCurrentUser());
		assertEquals("1001_1234001F1", config().getString("huanxinID", ""));
		assertEquals("家长", config().getString("userType", ""));
		assertEquals("http://app.eduplatform.example:8084/isschool", config().getString("schoolIP", ""));
		assertEquals("1234001F1", ((ISApplication) app()).getLoginInfo().getUserID());
		// the school's chat group comes back with this parent's push switched off, kept where the group chat reads it
		assertEquals("1001", server.lastCall("/isschool/data/phone/chat/getuserchatrooms.json").param("slid"));
		// The default "1" differs from the value expected, so the test passes only if "0" was
		// actually stored under g1001a.
		assertEquals("0", config().getString("g1001a", "1"));
		List<DBAccount> accounts = DBHelper.getInstance(app()).getAllAccount();
		assertEquals(1, accounts.size());
		assertEquals("信丰实验学校", accounts.get(0).getSchoolName());
	}

	@Test
	public void wrongSavedPasswordShowsTheLoginErrorAndOpensTheMainScreenLoggedOut() throws Exception {
		config().edit().putString("schoolID", "1001").putString("schoolName", "信丰实验学校")
				.putString("userID", "1234").putString("userPassword", "wrong").commit();
		final LoadActivity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// The screen finishes only after the login reply has been handled, so the test waits for
		// isFinishing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals("wrong", server.lastCall("login").arg(2));
		assertEquals(app().getString(R.string.loginError), ShadowToast.getTextOfLatestToast());
		// A failed login stores no account and, as 743 shows, clears the saved password. The main
		// screen still opens.
		assertTrue(DBHelper.getInstance(app()).getAllAccount().isEmpty());
		assertEquals(TabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("", config().getString("userPassword", ""));
	}

	@Test
	public void withoutSavedLoginTheSavedInfoIsClearedAndTheMainScreenOpens() throws Exception {
		// With no schoolID and no password saved, there is no saved login to use. The test checks
		// afterwards that navicolor is removed, userID is moved to outUserID, and customIP is
		// kept.
		config().edit().putString("userID", "1234").putString("navicolor", "0xFF2E7D32").putString("customIP", "h:1").commit();
		// started as the launcher starts it: the app's MAIN/LAUNCHER activity
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// The intent is given the class that the launcher query resolves, so the screen starts as
		// the launcher would start it.
		launch.setClassName(app(), app().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class, launch).setup();

		// With no saved login, the screen is already finishing once setup returns and has made no
		// server call, which 757 confirms.
		assertTrue(load.get().isFinishing());
		Intent main = nextStarted();
		assertEquals(TabActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(server.calls().isEmpty());
		// the main screen opens on its first tab, the home page
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class, main).setup().get();
		assertTrue(tabs.getFragmentManager().findFragmentByTag("0") instanceof HomeFragment);
		assertTrue(tabs.getFragmentManager().findFragmentByTag("0").isVisible());
		assertFalse(config().contains("navicolor"));
		assertEquals("1234", config().getString("outUserID", ""));
		assertEquals("h:1", config().getString("customIP", ""));
	}

	@Test
	public void severalMatchingAccountsAreListedAndThePickedOneLogsIn() throws Exception {
		// two children's parent accounts share one phone number
		config().edit().putString("schoolID", "1001").putString("schoolName", "信丰实验学校")
				.putString("userID", "13900000003").putString("userPassword", "123456").commit();
		Robolectric.buildActivity(LoadActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.choose), shadowOf(choose).getTitle().toString());
		// Each item reads name(userID). Item 1 is the second child's parent.
		assertEquals("李华家长(1234002F1)", shadowOf(choose).getItems()[1].toString());

		// Picking item 1 logs in with that account's id, 1234002F1, which is then saved as userID
		// and used as the chat account 1001_1234002F1.
		shadowOf(choose).clickOnItem(1);

		assertEquals(TabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1234002F1", server.lastCall("login").arg(1));
		assertEquals("1234002F1", config().getString("userID", ""));
		assertEquals("1001_1234002F1", EMClient.getInstance().getCurrentUser());
	}
}
