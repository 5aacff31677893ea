/*
 * Robolectric tests that open the remote desktop screen from the home page's openxrk bridge call,
 * against a school server that setUp starts and tearDown stops for each test. openDesktop checks
 * the started intent, drives the activity through its lifecycle and picks up the host object, and
 * the tests then compare that host's input log with what mouse taps, the mouse menu, the toolbar
 * popups and the on-screen keyboard should send. One test checks that an empty address only shows
 * a toast.
 */
package com.brivatia.sunlogincontroldemo;

import static com.example.xinfengis.PageBridge.homeBridge;
import static com.example.xinfengis.PageBridge.settle;
import static com.example.xinfengis.PageBridge.startTab;
import static com.example.xinfengis.PageBridge.toast;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogincontroldemo.remotedesktop.View.Mouse;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.activities.TabActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs on the JVM with Android shadows, so starts, popups and toasts are read from shadowOf rather
 * than from a device.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopActivityTest {
	private SchoolServer server;
	private TabActivity tab;
	private ActivityController<RemoteDesktopActivity> controller;
	private RemoteDesktopActivity desktop;
	private RemoteDesktopJni host;

	@Before
	public void setUp() throws Exception {
		// The server must be running before openxrk, since the app asks it for the remote address;
		// lastCall reads back the requests it received.
		server = SchoolServer.start();
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	/** The home page's openxrk: address from the server, the stand-in connects, the first frame opens the desktop. */
	private void openDesktop() throws Exception {
		// Saves a login for user 1234; the remote-address request must carry this value as its
		// userID query.
		tab = startTab("1234");
		homeBridge(tab).openxrk();
		final Intent[] started = new Intent[1];
		// The address request is answered off the main thread, so waitFor keeps running the main
		// looper until the start shows up.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(tab).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(RemoteDesktopActivity.class.getName(), started[0].getComponent().getClassName());
		// The extra holds host and port without a scheme, taken from the saved school address.
		assertEquals("app.eduplatform.example:8084", started[0].getStringExtra("soundaddress"));
		// The lifecycle is stepped by hand so that focus can be set before visible() attaches the
		// window.
		controller = Robolectric.buildActivity(RemoteDesktopActivity.class, started[0]).create().start().postCreate(null).resume();
		desktop = controller.get();
		// on a device onResume's requestFocus gives getCurrentFocus(); Robolectric's shadow only returns what is set
		shadowOf(desktop).setCurrentFocus(desktop.findViewById(R.id.remote_desktop_view));
		controller.visible();
		settle();
		// Read by reflection from the field mDesktopJni, so renaming that field breaks every test
		// that opens the desktop.
		host = ReflectionHelpers.getField(desktop, "mDesktopJni");
	}

	private void click(int id) throws Exception {
		// settle runs the work the click posts, so the log and the popups are up to date when the
		// next line checks them.
		desktop.findViewById(id).performClick();
		settle();
	}

	private void clickInPopup(int id) throws Exception {
		// Takes the most recently shown popup, so it must follow the click that opened the wanted
		// popup.
		PopupWindow popup = shadowOf(desktop.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		settle();
	}

	private List<String> input() {
		// Every key, mouse and menu action sent to the host, in the order it was sent.
		return host.getInputLog();
	}

	@Test
	public void openxrkOpensTheDesktopOnceAndTheMouseReachesTheHost() throws Exception {
		openDesktop();
		assertEquals("桌面插件已连接", toast()); // the last status the bridge reported
		assertEquals("/isschool/data/phone/remoteaddress.json", server.lastCall("/isschool/data/phone/remoteaddress.json").path);
		assertEquals("1234", server.lastCall("/isschool/data/phone/remoteaddress.json").query.get("userID"));
		assertTrue(host.isConnected());
		Mouse mouse = (Mouse) desktop.findViewById(R.id.remote_desktop_mouse);
		float dp = desktop.getResources().getDisplayMetrics().density;
		// The point is given in dp and scaled by density so it hits the same spot at any density,
		// for example 20 dp at density 2 is 40 px.
		touch(mouse, MotionEvent.ACTION_DOWN, 20 * dp, 20 * dp);
		touch(mouse, MotionEvent.ACTION_UP, 20 * dp, 20 * dp);
		assertTrue(input().toString(), input().get(0).startsWith("lbdown "));
		assertTrue(input().get(1).startsWith("lbup "));
		// the host answered the clicks with new frames: the desktop stays the one screen opened, and no toast shows for them
		assertNull(shadowOf(tab).getNextStartedActivity());
		assertEquals("桌面插件已连接", toast());
	}

	@Test
	public void theMouseMenuSendsItsEighteenShortcuts() throws Exception {
		openDesktop();
		Mouse mouse = (Mouse) desktop.findViewById(R.id.remote_desktop_mouse);
		float dp = desktop.getResources().getDisplayMetrics().density;
		// Eighteen items in the same order as the expected log below; items that send a key down
		// and up pair add two entries, and the task manager and Ctrl+Alt+Del items add six each,
		// for thirty in all.
		int[] items = { R.id.ll_mouse_menu_copy, R.id.ll_mouse_menu_paste, R.id.ll_mouse_menu_delete, R.id.ll_mouse_menu_cut,
				R.id.ll_mouse_menu_check_all, R.id.ll_mouse_menu_revoke, R.id.ll_mouse_menu_return_desktop,
				R.id.ll_mouse_menu_switch_window, R.id.ll_mouse_menu_close_window, R.id.ll_mouse_menu_start_menu,
				R.id.ll_mouse_menu_run, R.id.ll_mouse_menu_lock_system, R.id.ll_mouse_menu_explorer,
				R.id.ll_mouse_menu_task_manager, R.id.ll_mouse_menu_ctrl_alt_del, R.id.ll_mouse_menu_save,
				R.id.ll_mouse_menu_screenshots, R.id.ll_mouse_menu_search };
		for (int item : items) {
			// A tap at this point opens the mouse menu, and the mouse hides while the menu is up;
			// the item click shows it again.
			touch(mouse, MotionEvent.ACTION_DOWN, 78 * dp, 130 * dp);
			touch(mouse, MotionEvent.ACTION_UP, 78 * dp, 130 * dp);
			assertFalse(mouse.isShown());
			clickInPopup(item);
			assertTrue(mouse.isShown());
		}
		assertEquals(Arrays.asList("LCONTROL+C", "LCONTROL+V", "keydown DELETE", "keyup DELETE", "LCONTROL+X", "LCONTROL+A",
				"LCONTROL+Z", "LWIN+D", "LWIN+TAB", "LALT+F4", "keydown LWIN", "keyup LWIN", "LWIN+R", "LWIN+L", "LWIN+E",
				"keydown LCONTROL", "keydown LSHIFT", "keydown ESCAPE", "keyup ESCAPE", "keyup LSHIFT", "keyup LCONTROL",
				"keydown LCONTROL", "keydown LALT", "keydown DELETE", "keyup DELETE", "keyup LALT", "keyup LCONTROL",
				"LCONTROL+S", "LALT+SNAPSHOT", "LWIN+Q"), input());
	}

	@Test
	public void toolbarPopupsKeyboardsLockBackAndRotationReachTheHost() throws Exception {
		openDesktop();
		View toolbar = desktop.findViewById(R.id.desktop_menu_control);
		// The toolbar must be open first, because the switch-screen and more buttons sit inside
		// it.
		click(R.id.remote_desktop_toolbar_header);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		click(R.id.desktop_menu_switchscreen_viewgroup);
		click(R.id.desktop_menu_more_viewgroup);
		clickInPopup(R.id.show_remote_desktop);
		click(R.id.desktop_menu_more_viewgroup);
		clickInPopup(R.id.lock_remote_desktop);
		click(R.id.desktop_menu_more_viewgroup);
		clickInPopup(R.id.change_remote_conversation);
		PopupWindow users = shadowOf(desktop.getApplication()).getLatestPopupWindow();
		android.widget.ListView list = (android.widget.ListView) users.getContentView().findViewById(R.id.remote_conversation_listview);
		// Checking list row 1 and confirming gives "user 2" in the log, so the row index is sent
		// plus one.
		list.setItemChecked(1, true);
		clickInPopup(R.id.btn_ok);
		click(R.id.desktop_menu_more_viewgroup);
		clickInPopup(R.id.remote_option_lockscreen);
		// Locking the screen only fixes the orientation and sends nothing, which is why no log
		// entry comes between "user 2" and the keyboard keys.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, desktop.getRequestedOrientation());

		click(R.id.remote_desktop_toolbar_keyboard);
		// Ctrl stays held until the next key, so C gives keydown LCONTROL, keydown C, keyup C,
		// keyup LCONTROL.
		click(R.id.btn_id_ctrl);
		click(R.id.desktop_keyboard_c);
		click(R.id.btn_id_more_one);
		View f5 = desktop.findViewById(R.id.btn_id_f5);
		// F5 is sent on touch down and released on touch up, giving the keydown F5 and keyup F5
		// pair; 1,1 lies inside the key.
		touch(f5, MotionEvent.ACTION_DOWN, 1, 1);
		touch(f5, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(Arrays.asList("screen 1", "LWIN+D", "LWIN+L", "user 2", "keydown LCONTROL", "keydown C", "keyup C",
				"keyup LCONTROL", "keydown F5", "keyup F5"), input());

		// rotation keeps the screen (configChanges) and puts the mouse back in the middle
		Configuration landscape = new Configuration(desktop.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The same instance means the activity was not rebuilt by the change.
		assertTrue(controller.get() == desktop);

		// back closes the gesture guide, then the keyboard strip, then the screen, which disconnects
		click(R.id.desktop_menu_more_viewgroup);
		clickInPopup(R.id.operation_gesture_guide);
		desktop.onBackPressed();
		// The first back only closes the guide; the screen stays open.
		assertFalse(desktop.isFinishing());
		desktop.onBackPressed();
		assertEquals(View.GONE, desktop.findViewById(R.id.desktop_keyboard_ctrl_view).getVisibility());
		desktop.onBackPressed();
		assertTrue(desktop.isFinishing());
		// The host connection must end once the activity is destroyed.
		controller.pause().stop().destroy();
		assertFalse(host.isConnected());
	}

	@Test
	public void anEmptyAddressOnlyTellsTheUser() throws Exception {
		// The test relies on the server answering this user ID with an empty address.
		tab = startTab("1234001");
		homeBridge(tab).openxrk();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCall("/isschool/data/phone/remoteaddress.json") != null;
			}
		});
		// The request has arrived, but its reply is still handled on the main looper; settle lets
		// that handling and its toast run first.
		settle();
		assertEquals("连接失败，请稍后再试", toast());
		// Nothing was started, so an empty address never opens the desktop.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	private static void touch(View view, int action, float x, float y) throws Exception {
		// Down time and event time are the same moment, and meta state 0 means no modifier keys
		// are pressed.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Lets the handlers and the host's replies that the touch posts run before the caller
		// checks the log.
		settle();
	}
}
