package com.example.xinfengis.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): starts the school server stand-in, starts the manifest's launcher activity as
 * the launcher would, and reports each screen it reaches with its visible texts and a PNG under target/start/.
 * With -Dstart.login=schoolID:schoolName:userID:password the saved login of that account runs first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SchoolServer server = SchoolServer.start();
		try {
			String login = System.getProperty("start.login", "");
			if (!login.isEmpty()) {
				String[] a = login.split(":", 4);
				SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit();
				e.putString("schoolID", a[0]).putString("schoolName", a[1]).putString("userID", a[2]).putString("userPassword", a[3]).commit();
			}
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
			launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Intent next = launch;
			for (int screen = 1; next != null && screen <= 5; screen++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				Activity activity = Robolectric.buildActivity(cls, next).setup().get();
				settle();
				report(screen, activity);
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			List<String> calls = new ArrayList<String>();
			for (SchoolServer.Request call : server.calls()) {
				calls.add(call.name());
			}
			System.out.println("school server received: " + calls);
		} finally {
			SchoolServer.stop();
		}
	}

	/** Lets the main looper and the app's background calls to the server stand-in finish. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private static void report(int screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		File png = new File("target/start/screen-" + screen + ".png");
		png.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + screen + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		System.out.println("  texts: " + texts);
		System.out.println("  picture: " + png.getAbsolutePath());
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
