/*
 * Checks PriceActivity, the VIP price list, against a local SchoolServer with a parent logged in.
 * The list is filled from getZhifuContent for the parent's school. A row click asks isVipParent: a
 * parent who is not VIP gets the pay page, and a VIP parent gets the yes_vipuser dialog, whose
 * negative button finishes the list. An empty pay item list brings up the pay_ctt message. The
 * last test covers a payment left pending under the yesvip_ config keys: each opening of the list
 * resends it until sendZhifuState gets through, then the entry is cleared, so it is sent only
 * once.
 */
package com.example.xinfengis.activities.pay;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.activities.setting.SettingActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The VIP price list: the school's pay items from the server; a row opens the pay page unless the parent is VIP already. */
@RunWith(RobolectricTestRunner.class)
public class PriceActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		loginParent();
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void priceListFromSettingsOpensThePayPage() throws Exception {
		// 我的 → 设置 → 开通VIP
		myIsTab().findViewById(R.id.my_setting_btn).performClick();
		// The settings screen is built from the intent that the 我的 tab's settings button started.
		SettingActivity settings = start(SettingActivity.class, nextStarted());
		settings.findViewById(R.id.pay_vip).performClick();
		Intent intent = nextStarted();
		assertEquals(PriceActivity.class.getName(), intent.getComponent().getClassName());
		PriceActivity prices = start(PriceActivity.class, intent);

		ListView list = waitForList(prices);
		// Row 1 is the second of the two pay items: its name and its price with 元 added.
		assertEquals("一学期会员", ((TextView) list.getChildAt(1).findViewById(R.id.pay_ctt)).getText().toString());
		assertEquals("60元", ((TextView) list.getChildAt(1).findViewById(R.id.pay_price)).getText().toString());
		// getZhifuContent gets only the school id.
		assertEquals(Arrays.asList("1001"), server.lastCall("getZhifuContent").args);

		shadowOf(list).performItemClick(1);
		Intent payPage = nextStarted();
		assertEquals(ISFirstWebviewActivity.class.getName(), payPage.getComponent().getClassName());
		assertEquals("getPaylistByParentpos.view", payPage.getStringExtra("viewname"));
		assertEquals("&payflag=2", payPage.getStringExtra("param"));
		// Before the pay page opens, the row click asks isVipParent with the school id and the
		// user id.
		assertEquals(Arrays.asList("1001", "1234001F1"), server.lastCall("isVipParent").args);
	}

	@Test
	public void vipAlreadyIsToldAndNotSentToThePayPage() throws Exception {
		// Here the list is opened directly by an Intent rather than through the settings screen.
		final PriceActivity prices = start(PriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class));
		ListView list = waitForList(prices);
		// The parent is made VIP only after the list has loaded, which shows that the VIP check
		// happens on the click and not on load.
		server.data().user("1001", "1234001F1").vip = true;

		shadowOf(list).performItemClick(0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(prices.getString(R.string.yes_vipuser), shadowOf(told).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The negative button closes the dialog and finishes the price list.
		told.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> prices.isFinishing());
	}

	@Test
	public void schoolWithoutPayItemsSaysSo() throws Exception {
		// The items are cleared before the screen starts, so the first load finds nothing.
		server.data().payItems.clear();
		PriceActivity prices = start(PriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(prices.getString(R.string.pay_ctt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void pendingPaymentIsResentUntilTheServerHasItThenOnceOnly() throws Exception {
		// paid, but the report did not reach the server: PayVIPActivity left these
		config().edit().putString("yesvip_userid", "1234001F1").putString("yesvip_schoolid", "1001")
				.putString("yesvip_payname", "一年会员").putString("yesvip_paytype", "支付宝").commit();
		// With the server down the resend fails, and the pending entry must stay in config.
		SchoolServer.stop();
		start(PriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class));
		settle();
		assertEquals("一年会员", config().getString("yesvip_payname", ""));

		// Once a server is back, opening the list sends the pending order, clears yesvip_payname
		// and marks the user VIP.
		server = SchoolServer.start();
		start(PriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class));
		waitFor(() -> config().getString("yesvip_payname", "").isEmpty());
		assertEquals(Arrays.asList("1001", "1234001F1", "一年会员", "支付宝"), server.lastCall("sendZhifuState").args);
		assertTrue(server.data().user("1001", "1234001F1").vip);

		// The third opening finds nothing pending, so the call count stays at 1.
		start(PriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class));
		settle();
		assertEquals(1, server.calls("sendZhifuState").size());
	}

	private static ListView waitForList(final PriceActivity prices) throws Exception {
		final ListView list = (ListView) prices.findViewById(R.id.list_pay);
		// This waits for the adapter and for both fixture rows to be laid out, because getChildAt
		// above reads laid-out children.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		return list;
	}
}
