/*
 * Drives the app's share paths from the page bridges of signed-in screens, with a school server
 * started before and stopped after each test. Sharing from the My IS page opens a dialog with a
 * grid of the offered platforms. Picking one closes the dialog, shows 分享中… and later 分享失败. A
 * linked page needs showShareBtn before its share button becomes visible. The islearn course share
 * goes out with no dialog and no first toast, and wxAuth must make no binding request and load no
 * new URL. linkedPage opens a home-page link as an ISNormalWebviewActivity, and findGrid searches
 * a view tree for the platform grid.
 */
package com.example.xinfengis.utils.thirdparty.share;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.activities.myis.ISNormalWebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share: the pages' share, showShareBtn and shareISLearn reach the platform sheet / the platform, which reports failure (no platform app); wxAuth never binds. */
@RunWith(RobolectricTestRunner.class)
public class OnekeyShareTest {
	/**
	 * Kept so the wxAuth test can check which requests the server received.
	 */
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		// Every test below runs as this signed-in user 1234.
		login("1234", "王老师", "教师");
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void shareFromThePageOpensTheSheetAndTheChosenPlatformReportsFailure() throws Exception {
		// bridge returns the page bridge of the My IS tab's web view; calling share plays the
		// page's own share request.
		bridge(myIsTab(), R.id.myis_webview).share();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// The grid is found by type while walking the dialog's decor view, not by an id.
		GridView grid = findGrid(sheet.getWindow().getDecorView());
		List<String> cells = new ArrayList<String>();
		// Each label is read from a fresh view built by the adapter; the list must hold exactly
		// these two platforms in this order.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			cells.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
		}
		assertEquals("[微信好友, 微信朋友圈]", cells.toString());

		// A newly built cell view is clicked, so getView must set the click handling on the cell
		// itself, not on the grid.
		grid.getAdapter().getView(1, null, grid).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("分享中…", ShadowToast.getTextOfLatestToast());
		// The failure toast arrives after the share attempt, so the test waits for it instead of
		// checking at once.
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareButtonOfALinkedPageOpensTheSheet() throws Exception {
		ISNormalWebviewActivity linked = linkedPage();
		// Passes the title, description and link. The button becomes visible only later, so the
		// test waits before clicking it.
		bridge(linked, R.id.is_webview).showShareBtn("运动会", "今天的运动会", "http://www.portal.example/xfonline/news/12.view");
		View shareBtn = linked.findViewById(R.id.shareBtn);
		waitFor(() -> shareBtn.getVisibility() == View.VISIBLE);
		shareBtn.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	@Test
	public void islearnShareGoesStraightToMomentsWithoutTheSheet() throws Exception {
		bridge(myIsTab(), R.id.myis_webview).gotoMyIS("islearn/islearn.view");
		ISFirstWebviewActivity islearn = start(ISFirstWebviewActivity.class, nextStarted());
		bridge(islearn, R.id.is_webview).shareISLearn("", "http://wx.eduplatform.example/islearn/course01.view", "初一数学同步课");
		// ShadowDialog has no latest dialog, so no sheet was shown in this test.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast()); // silent: no "分享中…"
		waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wechatBindingNeverAuthorisesInAnyPage() throws Exception {
		ISNormalWebviewActivity linked = linkedPage();
		WebView webView = (WebView) linked.findViewById(R.id.is_webview);
		String before = shadowOf(webView).getLastLoadedUrl();
		bridge(linked, R.id.is_webview).wxAuth("");
		settle();
		// No request to the binding endpoint and an unchanged last URL together show that wxAuth
		// had no visible effect.
		assertTrue(server.calls("/islearn/data/bindingunionid.json").isEmpty());
		assertEquals(before, shadowOf(webView).getLastLoadedUrl());
	}

	/** A link on the home page opens in ISNormalWebviewActivity. */
	private static ISNormalWebviewActivity linkedPage() throws Exception {
		// Passing the link to the home web view's client plays a tap on it; the client must start
		// ISNormalWebviewActivity, which is then built from that intent.
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		WebView home = (WebView) tab.findViewById(R.id.home_webview);
		shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://www.portal.example/xfonline/news/12.view");
		Intent intent = nextStarted();
		assertEquals(ISNormalWebviewActivity.class.getName(), intent.getComponent().getClassName());
		return start(ISNormalWebviewActivity.class, intent);
	}

	/**
	 * Depth-first search that returns the first GridView in the tree, the view itself included, or
	 * null when there is none.
	 */
	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				GridView grid = findGrid(((android.view.ViewGroup) view).getChildAt(i));
				if (grid != null) {
					return grid;
				}
			}
		}
		return null;
	}
}
