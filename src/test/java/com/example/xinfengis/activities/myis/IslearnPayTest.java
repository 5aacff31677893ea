/*
 * Buys a course through the islearn page's pay bridge and checks what follows each pay outcome.
 * setUp logs in as a parent, opens the islearn screen from the "我的" tab's bridge and keeps that
 * screen's bridge. Each test then calls goToIslearnPay with the same order. An unpaid outcome must
 * end in the not-paid toast, with no confirmation request and no returnShow call. A paid outcome
 * must reach the server's zhifupay.json and then load returnShow with the course id.
 */
package com.example.xinfengis.activities.myis;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying an islearn course: goToIslearnPay → PayManager → "com.is.pay" → the page's screen; only a paid result is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class IslearnPayTest {
	private static final String ALIPAY = "%E6%94%AF%E4%BB%98%E5%AE%9D"; // "支付宝" as the page sends it
	private SchoolServer server;
	private ISFirstWebviewActivity islearn;
	private WebviewInterfaceUtil page;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		loginParent();
		bridge(myIsTab(), R.id.myis_webview).gotoMyIS("islearn/islearn.view");
		Intent intent = nextStarted();
		// Checks that the tab started the islearn screen before the screen is built from that
		// intent.
		assertEquals(ISFirstWebviewActivity.class.getName(), intent.getComponent().getClassName());
		islearn = start(ISFirstWebviewActivity.class, intent);
		page = bridge(islearn, R.id.is_webview);
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void unpaidResultIsNeverConfirmed() throws Exception {
		page.goToIslearnPay(ALIPAY, "%E5%88%9D%E4%B8%80%E6%95%B0%E5%AD%A6", "u-77", "9.90", "course01");
		waitFor(() -> islearn.getString(R.string.toast_zhifu_not).equals(ShadowToast.getTextOfLatestToast()));
		// Runs the work still queued after the toast, so a late confirmation would be caught by
		// the checks below.
		settle();
		assertTrue(server.calls("/islearn/data/zhifupay.json").isEmpty());
		String shown = shadowOf((WebView) islearn.findViewById(R.id.is_webview)).getLastLoadedUrl();
		assertFalse(shown.contains("returnShow"));
	}

	@Test
	public void paidResultIsConfirmedToTheServerAndThePage() throws Exception {
		// This call is the only step that differs from the unpaid test. It is made before paying
		// so that it applies to this order.
		PayTask.payNextOrderInTest();
		page.goToIslearnPay(ALIPAY, "%E5%88%9D%E4%B8%80%E6%95%B0%E5%AD%A6", "u-77", "9.90", "course01");
		final WebView webView = (WebView) islearn.findViewById(R.id.is_webview);
		waitFor(() -> "javascript:;returnShow('course01')".equals(shadowOf(webView).getLastLoadedUrl()));
		SchoolServer.Request confirm = server.lastCall("/islearn/data/zhifupay.json");
		assertEquals("course01", confirm.param("la_uuid"));
		assertEquals("u-77", confirm.param("u_uuid"));
		assertEquals("9.90", confirm.param("lo_price"));
		// The page sends the pay type URL-encoded, as in ALIPAY, and the server receives the
		// decoded text.
		assertEquals("支付宝", confirm.param("lo_type"));
		// Its value is not predicted here, only required to be present.
		assertFalse(confirm.param("lo_num").isEmpty());
		assertEquals(islearn.getString(R.string.islearn_toast_subscribe_success), ShadowToast.getTextOfLatestToast());
	}
}
