/*
 * Checks the contact-us screen with teacher 1234 of school 1001 logged in. The feedback row starts
 * the web screen with feedback.view. The hotline row opens the phone list, which asks the server's
 * getKefuPhone for school 1001 and shows two rows. Tapping a row only shows a confirm dialog with
 * the number, and the call intent is started once the dialog's negative button is pressed.
 */
package com.example.xinfengis.activities.setting;

import static com.example.xinfengis.activities.login.LoginTestSupport.app;
import static com.example.xinfengis.activities.login.LoginTestSupport.login;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.login.LoginTestSupport;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Contact us: feedback page and the school's hotline list with the dial confirm. */
@RunWith(RobolectricTestRunner.class)
public class ContactusActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		LoginTestSupport.forgetAccounts();
		login("1001", "信丰实验学校", "1234");
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void hotlinesOfTheSchoolAreListedAndDialledAfterConfirm() throws Exception {
		// opened from the settings' contact row
		ContactusActivity contact = Robolectric.buildActivity(ContactusActivity.class, new Intent(app(), ContactusActivity.class)).setup().get();
		contact.findViewById(R.id.setting_feedback).performClick();
		Intent feedback = shadowOf(app()).getNextStartedActivity();
		assertEquals(ISFirstWebviewActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("feedback.view", feedback.getStringExtra("viewname"));

		contact.findViewById(R.id.setting_esq).performClick();
		Intent hotlines = shadowOf(app()).getNextStartedActivity();
		// Robolectric records started activities without launching them, so the phone list is
		// built by hand from the started intent.
		ContactusPhoneListActivity list = Robolectric.buildActivity(ContactusPhoneListActivity.class, hotlines).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.call_esq_list);
		// The rows come from the server call, so the wait holds until the adapter is set and both
		// rows are children of the list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getChildCount() == 2;
			}
		});
		assertEquals("1001", server.lastCall("getKefuPhone").arg(0));
		assertEquals("校长办公室", ((TextView) rows.getChildAt(1).findViewById(R.id.phone_name)).getText().toString());

		// Row 1 is 校长办公室. Tapping it shows a dialog whose message is the number, and nothing is
		// started yet.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("07973300002", shadowOf(confirm).getMessage().toString());
		assertTrue(shadowOf(app()).getNextStartedActivity() == null);
		// The negative button is the one that dials. Idling runs its click before the started
		// intent is read.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The started intent is ACTION_CALL with a tel: Uri of the confirmed number.
		assertEquals("tel:07973300002", call.getData().toString());
	}
}
