/*
 * Tests the main tab screen under Robolectric. Each test saves a login through WebTestBase.login,
 * builds TabActivity with startTabs, then taps tab buttons or sends broadcasts. It checks the
 * fragments found by tag, the URL each WebView last loaded, the intents the screen started, and
 * the calls the SchoolServer recorded. Tab fragments are looked up by their tab index written as a
 * string, so a tab that has not been shown yet, or was removed, reads back as null.
 */
package com.example.xinfengis.activities;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.activities.pay.PriceActivity;
import com.example.xinfengis.activities.setting.AccountManagerActivity;
import com.example.xinfengis.activities.setting.SettingActivity;
import com.example.xinfengis.fragments.HomeFragment;
import com.example.xinfengis.fragments.MyIsWebviewFragment;
import com.example.xinfengis.fragments.OpenFragment;
import com.example.xinfengis.fragments.TutoringFragment;
import com.example.xinfengis.utils.tool.MDCodingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest extends WebTestBase {

	/**
	 * The expected value of the t parameter in every tab URL. It is computed with the app's own
	 * MDCodingUtil, so the test never spells out the digest.
	 */
	private static final String TOKEN = MDCodingUtil.md5Coding("123456");

	/**
	 * Looks a tab fragment up by the tag equal to its index, so index 4 finds tag "4". The lookup
	 * returns null when no fragment holds that tag, which the assertion at 144 relies on.
	 */
	private static Fragment tab(TabActivity tabs, int index) {
		return tabs.getFragmentManager().findFragmentByTag(String.valueOf(index));
	}

	/**
	 * The fragment's view must already exist, which holds only once its tab has been shown.
	 */
	private static WebView web(Fragment fragment, int id) {
		return (WebView) fragment.getView().findViewById(id);
	}

	/** Each tab shows its page with the login's parameters; a tab shown again reloads, the others are hidden. */
	@Test
	public void tabsShowTheirPagesWithTheLogin() throws Exception {
		login("1001", "1234");
		TabActivity tabs = startTabs();
		Fragment home = tab(tabs, 0);
		assertTrue(home instanceof HomeFragment);
		assertTrue(url(web(home, R.id.home_webview)).startsWith("http://www.portal.example/xfonline/indexphone.view?sl_id=1001&userid=1234&t=" + TOKEN + "&sys=android&appname=android_xf&version=1.0&random="));

		tap(tabs.findViewById(R.id.tab_tutoring));
		Fragment tutoring = tab(tabs, 1);
		assertTrue(tutoring instanceof TutoringFragment);
		assertTrue(home.isHidden());
		assertTrue(url(web(tutoring, R.id.message_news)).startsWith("http://app.eduplatform.example:8084/isschool/phone/tutoring.view?sl_id=1001&userid=1234&t=" + TOKEN + "&sys=android"));

		tap(tabs.findViewById(R.id.tab_open));
		Fragment open = tab(tabs, 2);
		assertTrue(open instanceof OpenFragment);
		assertTrue(url(web(open, R.id.openweb)).startsWith("http://app.eduplatform.example:8084/isschool/phone/openfire.view?sl_id=1001&userid=1234&t=" + TOKEN));

		tap(tabs.findViewById(R.id.tab_myis));
		// The my-IS tab sits at index 4; this test never shows a tab at index 3.
		Fragment my = tab(tabs, 4);
		assertTrue(my instanceof MyIsWebviewFragment);
		assertTrue(tutoring.isHidden() && open.isHidden());
		assertTrue(url(web(my, R.id.myis_webview)).startsWith("http://app.eduplatform.example:8084/isschool/phone/myis.view?sl_id=1001&userid=1234&t=" + TOKEN));
		// Each of these two buttons lives inside the my-IS fragment's own view, not in the tab
		// bar, and each starts its own screen.
		tap(my.getView().findViewById(R.id.logoutBtn));
		assertEquals(AccountManagerActivity.class.getName(), started(tabs).getComponent().getClassName());
		tap(my.getView().findViewById(R.id.my_setting_btn));
		assertEquals(SettingActivity.class.getName(), started(tabs).getComponent().getClassName());

		// The home URL is captured before home is shown again, so the comparison at 84 can tell
		// whether the page was reloaded.
		String first = url(web(home, R.id.home_webview));
		tap(tabs.findViewById(R.id.tab_home));
		assertFalse(home.isHidden());
		assertTrue(my.isHidden());
		assertTrue(url(web(home, R.id.home_webview)).startsWith("http://www.portal.example/xfonline/indexphone.view?sl_id=1001&userid=1234"));
		// Only the random value at the end can make the two URLs differ, since the prefix is
		// checked at 83. An unequal URL therefore shows that showing the tab again loaded the page
		// afresh.
		assertFalse(first.equals(url(web(home, R.id.home_webview))));
	}

	/** The home tab of a parent: weather line, the bound WeChat avatar, the version check, the VIP prompt. */
	@Test
	public void homeShowsWeatherAvatarAndTheVipPrompt() throws Exception {
		login("1001", "1234001F1");
		TabActivity tabs = startTabs();
		final View home = tab(tabs, 0).getView();
		// The weather line is filled after a server reply, so the test waits until the text reads
		// "晴\n20℃".
		waitFor(() -> text(home, R.id.weather).equals("晴\n20℃"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_userwechat_image).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.test_iv).getVisibility());
		// For this parent, the binding request carries the logged-in user's id as userID.
		assertEquals("1234001F1", server.lastCall("/isschool/data/phone/bindinginfo.json").param("userID"));
		assertEquals("android_xf", server.lastCall("/isschool/data/phone/version.json").param("devicetype"));
		// isVipParent receives the school id and then the user id, in that order.
		assertEquals("[1001, 1234001F1]", server.lastCall("isVipParent").args.toString());

		// The latest dialog is the VIP prompt, and its WebView loads the vipinfo page.
		AlertDialog prompt = dialog();
		assertTrue(prompt.isShowing());
		WebView promo = (WebView) prompt.findViewById(R.id.getweb_content);
		assertEquals("http://app.eduplatform.example:8084/isschool/phone/vipinfo.view", url(promo));
		prompt.findViewById(R.id.tv_yes_vip).performClick();
		assertEquals(PriceActivity.class.getName(), started(tabs).getComponent().getClassName());
		// tv_gb_pop closes the prompt without starting a screen.
		prompt.findViewById(R.id.tv_gb_pop).performClick();
		assertFalse(prompt.isShowing());
	}

	/** A teacher has no VIP question and no bound WeChat: no avatar, no prompt. */
	@Test
	public void homeOfATeacherAsksNoVip() throws Exception {
		login("1001", "1234");
		TabActivity tabs = startTabs();
		final View home = tab(tabs, 0).getView();
		// The test first waits for the binding request, then settles, so that the reply has been
		// applied before the avatar's visibility is read.
		waitFor(() -> server.lastCall("/isschool/data/phone/bindinginfo.json") != null);
		settle();
		assertEquals(View.GONE, home.findViewById(R.id.home_userwechat_image).getVisibility());
		// For this user isVipParent is never called, so no prompt dialog exists.
		assertNull(server.lastCall("isVipParent"));
		assertNull(dialog());
	}

	/** The broadcasts: the unread mark, back to the login, the tabs rebuilt after an account switch. */
	@Test
	public void broadcastsMarkUnreadOpenLoginAndRebuildTabs() throws Exception {
		login("1001", "1234");
		TabActivity tabs = startTabs();
		// tipsMessage is a static field of TabActivity. A broadcast sent through the activity
		// reaches its receiver only after settle runs.
		assertEquals(View.INVISIBLE, TabActivity.tipsMessage.getVisibility());
		// An unread count of "3" shows the mark, and "0" hides it again at 132.
		tabs.sendBroadcast(new Intent("action.update.unread").putExtra("unread", "3"));
		settle();
		assertEquals(View.VISIBLE, TabActivity.tipsMessage.getVisibility());
		tabs.sendBroadcast(new Intent("action.update.unread").putExtra("unread", "0"));
		settle();
		assertEquals(View.INVISIBLE, TabActivity.tipsMessage.getVisibility());

		tabs.sendBroadcast(new Intent("action.gotologin"));
		settle();
		assertEquals(LoginActivity.class.getName(), started(tabs).getComponent().getClassName());

		// The open tab is shown first so that a fragment with tag "2" exists before the rebuild.
		tap(tabs.findViewById(R.id.tab_open));
		Fragment oldHome = tab(tabs, 0);
		tabs.sendBroadcast(new Intent("action.update.removefragment"));
		settle();
		assertNull(tab(tabs, 2));
		assertNotNull(tab(tabs, 0));
		// After the rebuild, tag "2" is gone and tag "0" holds a new home fragment, shown rather
		// than hidden.
		assertFalse(oldHome == tab(tabs, 0));
		assertFalse(tab(tabs, 0).isHidden());
	}

	/** A push's page (extra "viewname") opens in the web screen. */
	@Test
	public void viewnameExtraOpensThePage() throws Exception {
		login("1001", "1234");
		// The activity is built directly with a viewname extra, as a push would start it; the
		// first screen it starts carries that same extra on.
		TabActivity tabs = org.robolectric.Robolectric.buildActivity(TabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).putExtra("viewname", "sms.view")).setup().get();
		Intent page = started(tabs);
		assertEquals(ISFirstWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("sms.view", page.getStringExtra("viewname"));
	}
}
