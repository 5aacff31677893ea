package com.example.xinfengis.activities.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.db.DBHelper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the login-area tests share: waiting for the server stand-in's answers, a saved login, the saved values. */
public final class LoginTestSupport {

	private LoginTestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences config() {
		return app().getSharedPreferences("config", 0);
	}

	/** Runs the main looper until the condition holds (the app's calls to the server run on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits out the login buttons' double-click guard (it reads the wall clock). */
	public static void pastDoubleClickGuard() throws InterruptedException {
		Thread.sleep(1100);
	}

	/** The next activity the app started, waiting for it. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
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
