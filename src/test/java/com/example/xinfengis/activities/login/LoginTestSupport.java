package com.example.xinfengis.activities.login;

import static com.example.xinfengis.PageBridge.config;
import static com.example.xinfengis.PageBridge.nextStarted;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.db.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the login tests share: a saved login, the double-click guard, forgetting the saved accounts. */
public final class LoginTestSupport {

	private LoginTestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Waits out the login buttons' double-click guard (it reads the wall clock). */
	public static void pastDoubleClickGuard() throws InterruptedException {
		Thread.sleep(1100);
	}

	/** The accounts the DB keeps are in one file for the whole JVM: each test starts without any. */
	public static void forgetAccounts() {
		DBHelper.getInstance(app()).deleteAllAccount();
	}

	/** Logs in as the app does at its start with this saved account; returns when the main screen is started. */
	public static void login(String schoolID, String schoolName, String userID) throws Exception {
		config().edit().putString("schoolID", schoolID).putString("schoolName", schoolName)
				.putString("userID", userID).putString("userPassword", "123456").commit();
		Robolectric.buildActivity(LoadActivity.class).setup();
		Intent next = nextStarted();
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(TabActivity.class.getName()));
	}
}
