package com.example.xinfengis.activities.setting;

import static com.example.xinfengis.activities.login.LoginTestSupport.app;
import static com.example.xinfengis.PageBridge.config;
import static com.example.xinfengis.activities.login.LoginTestSupport.login;
import static com.example.xinfengis.PageBridge.nextStarted;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.login.LoginTestSupport;
import com.example.xinfengis.activities.pay.PriceActivity;
import com.example.xinfengis.fragments.SettingFragment;
import com.example.xinfengis.fragments.SettingWebviewFragment;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: native or web page by the login's settingview; about and update check, logout after confirm, contact us, the parents' VIP row. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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

	private SettingActivity open() {
		// the intent SettingActivity.startActivity makes from the "my" page
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
		// Runs the main-thread work posted during setup, so the fragment is in place before shown
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The fragment in the screen's container, which tells the native page from the web page.
	 */
	private static Fragment shown(SettingActivity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void settingsCheckForUpdatesOpenContactUsAndLogOutAfterConfirm() throws Exception {
		login("1001", "信丰实验学校", "1234");
		SettingActivity activity = open();
		assertTrue(shown(activity) instanceof SettingFragment);
		// A teacher's native page has no VIP row.
		assertNull(activity.findViewById(R.id.pay_vip));

		activity.findViewById(R.id.setting_about).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.setting_copyright), shadowOf(about).getMessage().toString());
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The about dialog's negative button starts the update check, which reaches the server in
		// the background. The wait ends once the server has seen the request.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCall("/isschool/data/phone/version.json") != null;
			}
		});
		// devicetype android_xf is sent in the version request's query string.
		assertEquals("android_xf", server.lastCall("/isschool/data/phone/version.json").query.get("devicetype"));

		activity.findViewById(R.id.setting_contact).performClick();
		assertEquals(ContactusActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.setting_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.alert_message_logout), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the confirm click run before the stored state is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(config().contains("userPassword"));
		assertEquals("1234", config().getString("outUserID", ""));
		assertFalse(ISConstant.LOGIN_FLAG);
		assertTrue(activity.isFinishing());
		assertEquals(TabActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void settingviewOneShowsTheSchoolsSettingsPage() throws Exception {
		// School 1002's login carries the settingview that selects the web page.
		login("1002", "信丰第二中学", "1234");
		SettingActivity activity = open();
		assertTrue(shown(activity) instanceof SettingWebviewFragment);
		WebView web = (WebView) activity.findViewById(R.id.home_webview);
		// The loaded URL carries the school id as sl_id and the user id. Only its start is fixed,
		// so more parameters may follow.
		assertTrue(shadowOf(web).getLastLoadedUrl(),
				shadowOf(web).getLastLoadedUrl().startsWith("http://app.eduplatform.example:8084/isschool/phone/myCenter.view?sl_id=1002&userid=1234&"));
	}

	@Test
	public void parentsVipRowAsksTheServerAndOffersThePricesUnlessAlreadyVip() throws Exception {
		login("1001", "信丰实验学校", "1234001F1");
		SettingActivity activity = open();

		// The first tap asks isVipParent, with the parent's id as the second argument. The parent
		// is not yet VIP, so PriceActivity is started.
		activity.findViewById(R.id.pay_vip).performClick();
		Intent prices = nextStarted();
		assertEquals(PriceActivity.class.getName(), prices.getComponent().getClassName());
		assertEquals("1234001F1", server.lastCall("isVipParent").arg(1));

		// Marking the user VIP in the server's data changes the next answer. That answer comes
		// back in the background, so the wait is for a shown dialog.
		server.data().user("1001", "1234001F1").vip = true;
		activity.findViewById(R.id.pay_vip).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
				return shown != null && shown.isShowing();
			}
		});
		assertEquals(app().getString(R.string.yes_vipuser), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A VIP parent gets the already-VIP message, and no screen is started.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
