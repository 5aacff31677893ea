/*
 * Checks the screen that holds three web pages as fragments, only one of them shown at a time. The
 * first test opens it from the home page's bridge and switches pages with the teacher and student
 * buttons. It checks each page's URL by its trailing type value. It then rebuilds the screen to
 * see that no page is added and the shown one is kept. The second test has the page rename the tab
 * buttons through getTitle.
 */
package com.example.xinfengis.activities.myis;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.WebTestBase;
import com.example.xinfengis.fragments.MySwitchFragment;
import com.example.xinfengis.fragments.StudentFragment;
import com.example.xinfengis.fragments.TeacherFragments;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwitchActivityTest extends WebTestBase {

	/**
	 * Reads the address of the web view inside the fragment; the fragment must already have its
	 * view.
	 */
	private static String url(Fragment fragment) {
		return url((WebView) fragment.getView().findViewById(R.id.webview));
	}

	/**
	 * Returns the one fragment that is not hidden, or null if all are. It fails the test if more
	 * than one is shown.
	 */
	private static Fragment shown(SwitchActivity screen) {
		Fragment shown = null;
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				assertTrue("two pages shown", shown == null);
				shown = fragment;
			}
		}
		return shown;
	}

	/** infoquery.view opens the three pages; the page shown survives the screen being rebuilt. */
	@Test
	public void threePagesAndTheShownOneSurvivesARebuild() throws Exception {
		login("1001", "1234");
		TabActivity tabs = startTabs();
		bridge((WebView) tabs.getFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.home_webview)).gotoMyIS("infoquery.view");
		// Built from the intent the tabs screen started, as the system would. The controller is
		// kept so the screen can be rebuilt later.
		ActivityController<SwitchActivity> controller = Robolectric.buildActivity(SwitchActivity.class, started(tabs)).setup();
		SwitchActivity screen = controller.get();
		assertTrue(shown(screen) instanceof MySwitchFragment);
		assertTrue(url(shown(screen)).startsWith("http://app.eduplatform.example:8084/isschool/phone/select.view?sl_id=1001&userid=1234&t="));
		// The first page ends in type=2; below, the teacher page ends in type=0 and the student
		// page in type=1.
		assertTrue(url(shown(screen)).endsWith("&type=2"));

		tap(screen.findViewById(R.id.btn_teacher));
		assertTrue(shown(screen) instanceof TeacherFragments);
		assertTrue(url(shown(screen)).endsWith("&type=0"));
		tap(screen.findViewById(R.id.btn_student));
		assertTrue(shown(screen) instanceof StudentFragment);
		assertTrue(url(shown(screen)).endsWith("&type=1"));

		controller.recreate();
		settle();
		screen = controller.get();
		// Three fragments after the rebuild means no page was added beside the restored ones, and
		// the student page is still the one shown.
		assertEquals(3, screen.getSupportFragmentManager().getFragments().size());
		assertTrue(shown(screen) instanceof StudentFragment);
		tap(screen.findViewById(R.id.btn_teacher));
		// Switching on the restored pages must not add fragments either.
		assertEquals(3, screen.getSupportFragmentManager().getFragments().size());
		assertTrue(shown(screen) instanceof TeacherFragments);
	}

	/** The page names the tabs with getTitle: a single title names the first, a comma list up to three. */
	@Test
	public void pageNamesTheTabs() throws Exception {
		login("1001", "1234");
		// Started with no intent. The page's web view is taken from whichever fragment is shown
		// after settling.
		SwitchActivity screen = Robolectric.buildActivity(SwitchActivity.class).setup().get();
		settle();
		WebView web = (WebView) shown(screen).getView().findViewById(R.id.webview);
		WebviewInterfaceUtil.titlesz = null; // as at the app's start: no page named the tabs yet
		bridge(web).getTitle("查询");
		settle();
		assertEquals("查询", text(screen, R.id.btn_myswitch));
		// Names sit at even places and values at odd ones, so "综合,0,成绩,1,考勤,2" gives three names,
		// one per button in order.
		bridge(web).getTitle("综合,0,成绩,1,考勤,2");
		settle();
		assertEquals("综合", text(screen, R.id.btn_myswitch));
		assertEquals("成绩", text(screen, R.id.btn_teacher));
		assertEquals("考勤", text(screen, R.id.btn_student));
		// Renaming the tabs must leave the screen open.
		assertFalse(screen.isFinishing());
	}
}
