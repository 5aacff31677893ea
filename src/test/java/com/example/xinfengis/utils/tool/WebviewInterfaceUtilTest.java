/*
 * Calls the page bridge of the main screen's home web view method by method. It checks what each
 * call leads to: started screens or intents, dialogs and their buttons, toasts, screen
 * orientation, the tab tip, requests to the WebTestBase server and stored preferences. home signs
 * in teacher 1234 of school 1001, starts the main screen, and returns the bridge of the home
 * fragment's web view. It also sets tabs and homeWeb, so each test calls it first. opened reads
 * the next started intent as a class name, or as action plus data when it has no component. press
 * clicks a dialog button and then runs the main looper so the button's work completes.
 */
package com.example.xinfengis.utils.tool;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.schoolserver.SchoolData;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.WebTestBase;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.activities.monitor.MonitorListLibActivity;
import com.example.xinfengis.activities.myis.BTActivity;
import com.example.xinfengis.activities.myis.ClassDataActivity;
import com.example.xinfengis.activities.myis.ClassOperationActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.activities.myis.SwitchActivity;
import com.example.xinfengis.activities.quan.QuanActivity;
import com.example.xinfengis.activities.setting.ContactusActivity;
import com.example.xinfengis.activities.setting.SettingActivity;
import com.example.xinfengis.utils.thirdparty.zbar.lib.scan.ScanCaptureAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebviewInterfaceUtilTest extends WebTestBase {

	/**
	 * Set by home(); opened() and the checks read it, so they need home() first.
	 */
	private TabActivity tabs;
	private WebView homeWeb;

	/** The bridge of the home page of teacher 1234, as the main screen registered it. */
	private WebviewInterfaceUtil home() throws Exception {
		login("1001", "1234");
		tabs = startTabs();
		// The home fragment is the one tagged "0" in the main screen's fragment manager.
		homeWeb = (WebView) tabs.getFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.home_webview);
		return bridge(homeWeb);
	}

	private String opened() {
		Intent intent = started(tabs);
		// Returns null when nothing was started. An SMS intent has no component, so it reads
		// "android.intent.action.SENDTO smsto:13800000001".
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the work the button posted, so its effects can be checked
		// right after.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** contactus, aboutis (its update button asks the server), setoract, showbadge / hidebadge. */
	@Test
	public void contactAboutOrientationAndBadge() throws Exception {
		WebviewInterfaceUtil bridge = home();
		bridge.contactus();
		assertEquals(ContactusActivity.class.getName(), opened());

		// The about dialog shows the version, and its negative button triggers the update check
		// against version.json.
		bridge.aboutis();
		AlertDialog about = dialog();
		assertEquals("版本V1.0", shadowOf(about).getMessage().toString());
		// Cleared so the wait below sees only the request the button makes.
		server.clearCalls();
		press(about, DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> server.lastCall("/isschool/data/phone/version.json") != null);

		// "0" asks for landscape and "1" asks for portrait.
		bridge.setoract("0");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tabs.getRequestedOrientation());
		bridge.setoract("0"); // asked again, already landscape
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tabs.getRequestedOrientation());
		bridge.setoract("1");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tabs.getRequestedOrientation());

		// settle runs queued UI work before the tip's visibility is read.
		bridge.showbadge();
		settle();
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.tab_tips).getVisibility());
		bridge.hidebadge();
		settle();
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.tab_tips).getVisibility());
	}

	/** In a web screen: changTitle, openBrowser (the screen closes on return), reload (back), closeView. */
	@Test
	public void titleBrowserReloadAndClose() throws Exception {
		// The started screen is built from the intent, and its controller is kept so it can be
		// paused and resumed later.
		home().gotoMyIS("notice.view");
		org.robolectric.android.controller.ActivityController<ISFirstWebviewActivity> screen =
				org.robolectric.Robolectric.buildActivity(ISFirstWebviewActivity.class, started(tabs)).setup();
		ISFirstWebviewActivity page = screen.get();
		WebView web = (WebView) page.findViewById(R.id.is_webview);
		WebviewInterfaceUtil bridge = bridge(web);
		bridge.changTitle("通知公告");
		settle();
		assertEquals("通知公告", text(page, R.id.title));

		// With history to go back to, reload goes back one step, so one goBack call is expected.
		shadowOf(web).setCanGoBack(true);
		bridge.reload();
		settle();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		bridge.openBrowser("http://www.portal.example/doc.pdf");
		Intent browser = started(page);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.portal.example/doc.pdf", browser.getDataString());
		// openBrowser does not close the screen at once; the pause and resume below are what close
		// it.
		assertFalse(page.isFinishing());
		screen.pause().resume();
		assertTrue(page.isFinishing());

		// A second copy of the screen is opened for closeView, because the first is already
		// finishing.
		bridge(homeWeb).gotoMyIS("notice.view");
		page = next(tabs, ISFirstWebviewActivity.class);
		bridge((WebView) page.findViewById(R.id.is_webview)).closeView();
		assertTrue(page.isFinishing());
	}

	/** sendmsg and dial: one number asks first, a list offers a choice, a wrong number is refused. */
	@Test
	public void smsAndCall() throws Exception {
		WebviewInterfaceUtil bridge = home();
		// The spaces are dropped before the number is shown and sent: "138 0000 0001" becomes
		// 13800000001.
		bridge.sendmsg("138 0000 0001");
		AlertDialog ask = dialog();
		assertEquals("发送短信：13800000001", shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000001", opened());

		// A comma-separated list becomes a choice list with one item per number; item 1 is the
		// second number.
		bridge.dial("13800000001,07973300001");
		ListView choice = dialog().getListView();
		assertEquals("拨打电话：07973300001", choice.getAdapter().getItem(1));
		shadowOf(choice).performItemClick(1);
		assertEquals(Intent.ACTION_CALL + " tel:07973300001", opened());

		// "12345" is refused with a toast and starts nothing.
		bridge.dial("12345");
		assertEquals("号码为空", toast());
		assertNull(opened());
	}

	/** dakakaoqin: the sign-in reaches the server with the phone's IDs, the answer is shown, the page reloads. */
	@Test
	public void attendanceSignIn() throws Exception {
		// ANDROID_ID is set to a known value, which the server must store as mac.
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
		WebviewInterfaceUtil bridge = home();
		bridge.dakakaoqin("1234001", "c9");
		assertEquals("签到成功", toast());
		// The server's first record holds the student, course and user, plus the two device
		// values; ip is the Wi-Fi MAC that TabActivity reports.
		SchoolData.Attendance signed = server.data().attendance.get(0);
		assertEquals("1234001", signed.student);
		assertEquals("c9", signed.course);
		assertEquals("1234", signed.user);
		assertEquals("a1b2c3d4", signed.mac);
		assertEquals(TabActivity.getWifiMAC(), signed.ip);
		settle();
		// A successful sign-in reloads the home page exactly once.
		assertEquals(1, shadowOf(homeWeb).getReloadInvocations());

		// The same student and course again gets 已签到 and adds no second record.
		bridge.dakakaoqin("1234001", "c9");
		assertEquals("已签到", toast());
		assertEquals(1, server.data().attendance.size());
	}

	/** logout: after the confirmation the login data goes, the pending VIP payment stays, the login screen opens. */
	@Test
	public void logoutKeepsOnlyThePendingVipAndOpensLogin() throws Exception {
		WebviewInterfaceUtil bridge = home();
		// Both keys are stored before logout so the test can see which ones survive it.
		SPUtils.put(tabs, "yesvip_userid", "1234");
		SPUtils.put(tabs, "customIP", "http://app.school.example");
		bridge.logout();
		AlertDialog ask = dialog();
		// The positive button cancels the logout: nothing opens and LOGIN_FLAG stays true.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertNull(opened());
		assertTrue(ISConstant.LOGIN_FLAG);

		bridge.logout();
		// The negative button confirms the logout.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		SharedPreferences sp = tabs.getSharedPreferences("config", 0);
		// The empty default lets these pass whether the keys were removed or emptied.
		assertEquals("", sp.getString("userID", ""));
		assertEquals("", sp.getString("userPassword", ""));
		assertEquals("1234", sp.getString("yesvip_userid", ""));
		assertEquals("http://app.school.example", sp.getString("customIP", ""));
		assertFalse(ISConstant.LOGIN_FLAG);
		assertEquals(LoginActivity.class.getName(), opened());
	}

	/** gotoMyIS / gotoMyISWithTwoParams / gotoMyISLandscape: each name opens its screen, others a web page. */
	@Test
	public void dispatcherOpensTheNamedScreens() throws Exception {
		WebviewInterfaceUtil bridge = home();
		// Each name is tried through gotoMyIS and through gotoMyISWithTwoParams with an empty
		// second argument. The name labels the assertion if it fails.
		String[][] names = {
				{"MonitorViewController", MonitorListLibActivity.class.getName()},
				{"ClassManagerController", ClassDataActivity.class.getName()},
				{"ClassOperationViewController", ClassOperationActivity.class.getName()},
				{"ISFirstWebViewController", ISFirstWebviewActivity.class.getName()},
				{"infoquery.view", SwitchActivity.class.getName()},
				{"yxpQrCode", ScanCaptureAct.class.getName()},
				{"CollectFingerController", BTActivity.class.getName()},
				{"phone/message/messageListAll.view", QuanActivity.class.getName()},
				{"phone/myCenter.view", SettingActivity.class.getName()}};
		for (String[] name : names) {
			bridge.gotoMyIS(name[0]);
			assertEquals(name[0], name[1], opened());
			bridge.gotoMyISWithTwoParams(name[0], "");
			assertEquals(name[0], name[1], opened());
		}
		// From the home page, this name starts nothing.
		bridge.gotoMyIS("messagenew.view");
		assertNull(opened());

		// Other names open a web screen with viewname and orientation "1"; a second argument
		// arrives as param with a leading &.
		bridge.gotoMyIS("score.view");
		Intent page = started(tabs);
		assertEquals("score.view", page.getStringExtra("viewname"));
		assertEquals("1", page.getStringExtra("orientation"));
		bridge.gotoMyISWithTwoParams("score.view", "term=2");
		assertEquals("&term=2", started(tabs).getStringExtra("param"));
		// gotoMyISLandscape passes its third argument as orientation, "0" here.
		bridge.gotoMyISLandscape("score.view", "term=2", "0");
		page = started(tabs);
		assertEquals("0", page.getStringExtra("orientation"));
		assertEquals("&term=2", page.getStringExtra("param"));

		// dxOA shows a download dialog instead of starting a screen.
		bridge.gotoMyIS("dxOA");
		AlertDialog download = dialog();
		assertTrue(download.isShowing());
		assertNull(opened());
	}
}
