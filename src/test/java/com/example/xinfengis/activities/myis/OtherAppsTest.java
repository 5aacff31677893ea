/*
 * Checks how the "我的" page opens two outside apps. Each is started through its launcher activity
 * when its package is installed. Otherwise a dialog offering the download is shown and nothing is
 * started. The app named by package_te is reached both from a row of the class operation screen
 * and from the openteamviewer bridge call; the OA app is reached through gotoMyIS("dxOA").
 * install() makes a package launchable in Robolectric's package manager.
 */
package com.example.xinfengis.activities.myis;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Other apps from the "我的" page: TeamViewer (ClassOperationActivity, openteamviewer) and the OA app (dxOA): launched when installed, else offered. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
	/**
	 * The "我的" tab's bridge, made after login so the tab loads for the saved teacher.
	 */
	private WebviewInterfaceUtil bridge;

	@Before
	public void setUp() throws Exception {
		SchoolServer.start();
		login("1234", "王老师", "教师");
		bridge = bridge(myIsTab(), R.id.myis_webview);
		// Building the tab can start activities. Clearing them keeps each check on the next
		// started activity to what the test itself caused.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void teamViewerNotInstalledIsOfferedFromClassOperation() throws Exception {
		bridge.gotoMyIS("ClassOperationViewController");
		ClassOperationActivity screen = start(ClassOperationActivity.class, nextStarted());
		screen.findViewById(R.id.setting_teamviewer).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// This offer's message comes from a string resource, while the OA app's offer below is
		// compared to a literal.
		assertEquals(screen.getString(R.string.msg_te), shadowOf(offer).getMessage().toString());
		// Offering is not launching, so nothing may be started while the dialog waits for an
		// answer.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void teamViewerInstalledIsLaunchedFromThePage() throws Exception {
		ComponentName teamViewer = install(RuntimeEnvironment.getApplication().getString(R.string.package_te));
		bridge.openteamviewer();
		assertEquals(teamViewer, nextStarted().getComponent());
		// When the app is installed, no offer dialog appears at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void oaAppNotInstalledIsOfferedForDownloadOnly() throws Exception {
		bridge.gotoMyIS("dxOA");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("没有安装办公系统，是否下载？", shadowOf(offer).getMessage().toString());
		// the download (a fixed address) starts only when the user says so; nothing is started here
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void oaAppInstalledIsLaunched() throws Exception {
		ComponentName oa = install(RuntimeEnvironment.getApplication().getString(R.string.dxoa_package));
		bridge.gotoMyIS("dxOA");
		assertEquals(oa, nextStarted().getComponent());
	}

	/** Installs an app with a launcher activity; returns that activity. */
	private static ComponentName install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// The activity name is made from the package plus .MainActivity. The tests compare the
		// started component against this value.
		ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
		// A package alone has no launch intent. The launcher is found through an activity with a
		// MAIN/LAUNCHER filter, so both the activity and this filter are registered.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}
}
