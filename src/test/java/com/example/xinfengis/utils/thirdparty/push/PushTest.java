/*
 * Checks the push integration. After a successful login, the push channel must be bound at the
 * school server through bindBaiduPushID. A clicked push notification must open the main screen on
 * the page named in its custom content. The second test makes the task list show the main screen
 * and sends the notification-click broadcast with {"module":"sms"}. It then expects an
 * updateUserNeedPush call with the school and user, and follows the started main screen until it
 * opens ISFirstWebviewActivity for sms.view.
 */
package com.example.xinfengis.utils.thirdparty.push;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.chat.ChatTestBase;
import com.example.xinfengis.activities.login.LoginActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ChatTestBase {

	@Test
	public void pushStartsAfterLoginAndBindsItsChannelAtTheServer() throws Exception {
		signIn("1001", "1234");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// loginSuccess is called directly with the app's stored login info, skipping the form. The
		// bind call follows later, hence the wait.
		login.loginSuccess(app.getLoginInfo());
		waitFor(() -> server.lastCall("bindBaiduPushID") != null);

		SchoolServer.Request bind = server.lastCall("bindBaiduPushID");
		// The first four arguments are school 1001, user 1234 and two empty strings. The fifth,
		// the channel id, only has to be non-empty.
		assertEquals(Arrays.asList("1001", "1234", "", ""), bind.args.subList(0, 4));
		assertFalse(bind.arg(4).isEmpty());
		assertEquals("1234", app.getSharedPreferences("config", 0).getString("outUserID", null));
	}

	@Test
	public void aNotificationClickOpensTheMessagePage() throws Exception {
		signIn("1001", "1234");
		// Only this task is reported, with the main screen both at its base and on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, TabActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		shadowOf(app).clearNextStartedActivities();

		// setPackage limits the broadcast to this app's receivers. The custom content
		// {"module":"sms"} ends up as the page name sms.view.
		app.sendBroadcast(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_TITLE, "新消息").putExtra(PushConstants.EXTRA_DESCRIPTION, "有一条新短信")
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"module\":\"sms\"}"));
		Intent tab = nextStarted();
		assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals("sms.view", tab.getStringExtra("viewname"));
		waitFor(() -> server.lastCall("updateUserNeedPush") != null);
		assertEquals(Arrays.asList("1001", "1234"), server.lastCall("updateUserNeedPush").args);

		// Building the main screen from the started intent plays its arrival; it must pass
		// viewname on to the web screen it starts.
		Activity shown = Robolectric.buildActivity(TabActivity.class, tab).setup().get();
		Intent page = nextStarted();
		assertEquals(ISFirstWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("sms.view", page.getStringExtra("viewname"));
	}
}
