package com.example.xinfengis.utils.net;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.WebTestBase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionUtilTest extends WebTestBase {

	/** A newer version on the server: the update dialog, the APK download, then the install check of the file. */
	@Test
	public void newerVersionIsOfferedDownloadedAndChecked() throws Exception {
		server.data().release.version = "2.0";
		login("1001", "1234");
		TabActivity tabs = startTabs();
		AlertDialog offer = dialog();
		assertTrue(offer.isShowing());
		assertEquals("检测到新版本2.0，是否更新？", shadowOf(offer).getMessage().toString());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog progress = dialog();
		assertTrue(progress != offer);
		waitFor(() -> !progress.isShowing());
		assertEquals(1, server.calls("/isschool/apk/XinfengIs.apk").size());
		// the stand-in's APK is the app's own unsigned package of version 1.0: the check refuses it and deletes it
		assertEquals("apk文件异常,更新失败", toast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "isptAPK/XinfengIs2.0.apk").exists());
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	/** "Not now" downloads nothing; the same version as the app's offers nothing. */
	@Test
	public void notNowOrSameVersionDownloadsNothing() throws Exception {
		server.data().release.version = "1.5";
		login("1001", "1234");
		startTabs();
		AlertDialog offer = dialog();
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(offer.isShowing());
		assertTrue(server.calls("/isschool/apk/XinfengIs.apk").isEmpty());

		ShadowDialog.reset();
		server.data().release.version = "1.0";
		startTabs();
		assertNull(dialog());
		assertTrue(CheckVersionUtil.yes_show);
	}
}
