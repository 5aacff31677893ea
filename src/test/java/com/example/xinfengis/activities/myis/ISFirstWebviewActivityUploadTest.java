/*
 * Checks how the islearn page's file pickers end in an upload. The page's bridge asks for a file,
 * and the test answers the picker as the system or the gallery would. It then waits until a showZp
 * script has been run on the page. Each test first writes a real file to external storage.
 * Afterwards it checks the server's last recorded upload for the file's bytes and form fields, and
 * the script for the name and size shown. setUp starts the server and opens the page; tearDown
 * stops it, so each test gets a fresh server.
 */
package com.example.xinfengis.activities.myis;

import static com.example.xinfengis.PageBridge.bridge;
import static com.example.xinfengis.PageBridge.lastScript;
import static com.example.xinfengis.PageBridge.openIslearnPage;
import static com.example.xinfengis.PageBridge.settle;
import static com.example.xinfengis.PageBridge.startTab;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.schoolserver.SchoolServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class ISFirstWebviewActivityUploadTest {
	/**
	 * Kept to read back the uploads the server recorded; stopping goes through the static
	 * SchoolServer.stop().
	 */
	private SchoolServer server;
	private ISFirstWebviewActivity page;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		page = openIslearnPage(startTab("1234"));
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	/**
	 * Makes missing parent directories first, since folders such as Music or DCIM/Camera may not
	 * exist yet on the test's storage.
	 */
	private static File write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/**
	 * Polls the last script run on the page's web view until it begins with start. A null script
	 * means nothing has run yet, and the wait goes on.
	 */
	private void waitForScript(final String start) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String script = lastScript(page.mWebView);
				return script != null && script.startsWith(start);
			}
		});
	}

	@Test
	public void aChosenAudioFileIsUploadedToThePagesAddressAndShownOnThePage() throws Exception {
		File song = write(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), "ID3 chosen song".getBytes());
		// This first request is only checked for its action and request code. Its result is never
		// delivered, so it uploads nothing.
		bridge(page.mWebView).goToChooseFile("video", "u-4");
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(6789, pick.requestCode);

		// Here the page passes the upload address itself, and the upload is looked up below under
		// that address's path.
		bridge(page.mWebView).goToChooseNewFile("audio", "u-4", "http://app.eduplatform.example:8084/isschool/data/upload.json");
		pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(7890, pick.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("audio/mp3", pick.intent.getType());
		// Answers the GET_CONTENT request with a file URI, as a file manager would.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
		waitForScript("javascript:showZp('song.mp3'");
		SchoolServer.Request upload = server.lastCall("/isschool/data/upload.json");
		assertArrayEquals("ID3 chosen song".getBytes(), upload.files.get("file").bytes);
		assertEquals("u-4", upload.form.get("uuid"));
		// The size shown is the byte count: "ID3 chosen song" is 15 bytes, shown as 15.00B.
		assertTrue(lastScript(page.mWebView).contains("','1','','15.00B','"));
	}

	@Test
	public void imagesChosenInTheGalleryAreUploadedAndShownOnThePage() throws Exception {
		File photo = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG1.jpg"),
				"JFIF photo".getBytes());
		bridge(page.mWebView).goToChooseImg("img", "u-5", "3");
		// The gallery is started as a plain activity, not for a result, so its intent is read from
		// the application's list of started activities.
		Intent gallery = shadowOf(page.getApplication()).getNextStartedActivity();
		PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, gallery).setup().get();
		// Relies on the gallery's layout order: the grid is the root's first child, and the view
		// clicked to confirm is its second.
		ViewGroup root = (ViewGroup) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
		GridView grid = (GridView) root.getChildAt(0);
		grid.performItemClick(null, 0, 0);
		root.getChildAt(1).performClick();
		waitForScript("javascript:showZp('IMG1.jpg'");
		SchoolServer.Request upload = server.lastCall("/islearn/data/upload.json");
		assertArrayEquals("JFIF photo".getBytes(), upload.files.get("file").bytes);
		// Besides the bytes, the form carries the photo's absolute local path.
		assertEquals(photo.getAbsolutePath(), upload.form.get("localurl"));
		// "JFIF photo" is 10 bytes, giving 10.00B. The address shown is under the server's upload
		// folder, with the file name prefixed by 1_.
		assertTrue(lastScript(page.mWebView).contains("/islearn/upload/1_IMG1.jpg','2','','10.00B','"));
	}
}
