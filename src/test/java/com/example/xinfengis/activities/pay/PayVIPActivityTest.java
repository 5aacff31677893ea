/*
 * Drives the VIP purchase from the 我的 tab through PayVIPActivity under Robolectric, against a
 * local SchoolServer with a parent logged in. openVipPayment walks the whole path: becomeVIP opens
 * the pay page, the pay page's payVIP opens PayVIPActivity, and the helper checks the shown name
 * and price. One test leaves the order unpaid and checks that no sendZhifuState call is made and
 * the screen stays open. The other marks the next order paid and checks that the report reaches
 * the server and the pending yesvip_payname is cleared. It then checks that a second becomeVIP
 * only shows the already-VIP dialog.
 */
package com.example.xinfengis.activities.pay;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Become VIP: the page's becomeVIP opens the pay page, its payVIP the VIP payment; only a paid order is reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class PayVIPActivityTest {
	private SchoolServer server;
	private WebviewInterfaceUtil myIsPage;

	@Before
	public void setUp() throws Exception {
		// The server is started before loginParent, and myIsPage is bridged only after the login.
		server = SchoolServer.start();
		loginParent();
		myIsPage = bridge(myIsTab(), R.id.myis_webview);
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void unpaidOrderIsNeverReported() throws Exception {
		PayVIPActivity pay = openVipPayment();
		pay.findViewById(R.id.pay_vip_alipay).performClick();
		waitFor(() -> pay.getString(R.string.pay_vip_unpaid).equals(ShadowToast.getTextOfLatestToast()));
		// settle runs before the checks, so a report sent late would still show up in
		// server.calls.
		settle();
		assertTrue(server.calls("sendZhifuState").isEmpty());
		// An empty yesvip_payname means no payment is left pending for PriceActivity to resend.
		assertEquals("", config().getString("yesvip_payname", ""));
		assertTrue(pay.findViewById(R.id.pay_vip_alipay).isEnabled());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void paidOrderIsReportedAndTheParentIsVipAfterwards() throws Exception {
		PayVIPActivity pay = openVipPayment();
		// Without this call the test PayTask leaves the order unpaid, as in
		// unpaidOrderIsNeverReported.
		PayTask.payNextOrderInTest();
		pay.findViewById(R.id.pay_vip_alipay).performClick();
		// This waits for both the report and the cleared pending name. The order's arguments are
		// school id, user id, item name and pay type.
		waitFor(() -> !server.calls("sendZhifuState").isEmpty() && config().getString("yesvip_payname", "").isEmpty());
		assertEquals(Arrays.asList("1001", "1234001F1", "一年会员", "支付宝"), server.lastCall("sendZhifuState").args);
		assertTrue(pay.isFinishing());

		// asked again, the page is told the parent is VIP already and no pay page opens
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog(); // the home page's VIP offer
		myIsPage.becomeVIP();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pay.getString(R.string.yes_vipuser), shadowOf(told).getMessage().toString());
		settle();
		// No activity is started, so the pay page is not opened a second time.
		assertNull(shadowOf(pay.getApplication()).getNextStartedActivity());
	}

	/** 我的 page: becomeVIP → the pay page (not VIP yet) → its payVIP for one year → the VIP payment screen. */
	private PayVIPActivity openVipPayment() throws Exception {
		myIsPage.becomeVIP();
		Intent payPage = nextStarted();
		// becomeVIP opens the pay page with this view name and the payflag=2 parameter.
		assertEquals("getPaylistByParentpos.view", payPage.getStringExtra("viewname"));
		assertEquals("&payflag=2", payPage.getStringExtra("param"));
		ISFirstWebviewActivity page = start(ISFirstWebviewActivity.class, payPage);
		// The payVIP argument holds fields separated by "@ispt@": the item name, a period and the
		// price. The screen shows the name and the price with 元 added, so "100" becomes "100元".
		bridge(page, R.id.is_webview).payVIP("一年会员@ispt@2026-09-01至2027-08-31@ispt@100");
		Intent intent = nextStarted();
		assertEquals(PayVIPActivity.class.getName(), intent.getComponent().getClassName());
		PayVIPActivity pay = start(PayVIPActivity.class, intent);
		assertEquals("一年会员", ((TextView) pay.findViewById(R.id.pay_vip_name)).getText().toString());
		assertEquals("100元", ((TextView) pay.findViewById(R.id.pay_vip_price)).getText().toString());
		return pay;
	}
}
