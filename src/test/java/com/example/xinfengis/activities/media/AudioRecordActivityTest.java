/*
 * Drives AudioRecordActivity from the page's goToRecord or goToRecordNew call through recording,
 * playback, deletion and upload to SchoolServer, then hands the result back to the page.
 * Robolectric's recorder writes no data, so record() taps record, writes SOUND into the file the
 * recording view holds, registers a 3000 ms media info for it, and taps record again to stop. The
 * upload runs while the test waits for the screen to finish. The result intent is then delivered
 * with receiveResult, and the JavaScript the page runs is checked. The second test covers an
 * upload that fails and a tap with the file gone.
 */
package com.example.xinfengis.activities.media;

import static com.example.xinfengis.PageBridge.bridge;
import static com.example.xinfengis.PageBridge.lastScript;
import static com.example.xinfengis.PageBridge.openIslearnPage;
import static com.example.xinfengis.PageBridge.settle;
import static com.example.xinfengis.PageBridge.startTab;
import static com.example.xinfengis.PageBridge.toast;
import static com.example.xinfengis.PageBridge.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.utils.ui.StudyVoiceRecorderViewUtil;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
	/**
	 * Only has to come back byte for byte in the upload's "file" part.
	 */
	private static final byte[] SOUND = "#!AMR\n recorded sound".getBytes();
	private SchoolServer server;
	private ISFirstWebviewActivity page;
	private ShadowActivity.IntentForResult request;
	private AudioRecordActivity screen;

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
	 * Must follow a bridge call directly: it takes the next started-for-result intent, which must
	 * carry request code 111.
	 */
	private void open() {
		request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(111, request.requestCode);
		screen = Robolectric.buildActivity(AudioRecordActivity.class, request.intent).setup().get();
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		settle();
	}

	/** Record: the microphone's sound (written where the recorder writes; Robolectric's recorder writes nothing). */
	private File record() throws Exception {
		click(R.id.record_btn);
		// The file path is read by reflection from the anim_record view's "file" field, so the
		// bytes land where the screen will read them.
		File file = ReflectionHelpers.getField(screen.findViewById(R.id.anim_record), "file");
		FileOutputStream out = new FileOutputStream(file);
		out.write(SOUND);
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		click(R.id.record_btn);
		return file;
	}

	@Test
	public void recordPlayDeleteAndUploadReturnTheFileToThePage() throws Exception {
		bridge(page.mWebView).goToRecord("audio", "u-1");
		open();
		File first = record();
		// Delete removes the recorded file and resets the hint to the not-started text.
		click(R.id.delete_btn);
		assertFalse(first.exists());
		assertEquals(screen.getString(R.string.record_audio_unstart), ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());

		File file = record();
		assertEquals(screen.getString(R.string.record_audio_finish), ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
		// The second play tap pauses, and the play label then shows the resume text.
		click(R.id.play_btn);
		click(R.id.play_btn);
		assertEquals("继续", ((TextView) screen.findViewById(R.id.play_tv)).getText().toString());

		click(R.id.upload_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		SchoolServer.Request upload = server.lastCall("/islearn/data/upload.json");
		// The multipart upload carries the recording as "file", the uuid given to goToRecord, and
		// the local path as "localurl".
		assertArrayEquals(SOUND, upload.files.get("file").bytes);
		assertEquals("u-1", upload.form.get("uuid"));
		assertEquals(file.getAbsolutePath(), upload.form.get("localurl"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// In the showZp script the third argument is the server's upload URL with "1_" before the
		// file name and the fourth is '1'. The last argument, 3, matches the 3000 ms registered in
		// record().
		shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		String script = lastScript(page.mWebView);
		assertTrue(script, script.startsWith("javascript:showZp('" + file.getName() + "','" + file.getAbsolutePath()
				+ "','http://wx.eduplatform.example/islearn/upload/1_" + file.getName() + "','1','','"));
		assertTrue(script, script.endsWith("','3')"));
	}

	@Test
	public void aFailedUploadToThePagesAddressKeepsTheRecordingAndAMissingFileSendsNothing() throws Exception {
		// The upload to the address passed to goToRecordNew fails here, shown by the failure
		// toast. The screen then stays open and the recording is kept.
		bridge(page.mWebView).goToRecordNew("audio", "u-2", "http://app.eduplatform.example:9/isschool/data/upload.json");
		open();
		File file = record();
		click(R.id.upload_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "抱歉,上传失败".equals(toast());
			}
		});
		assertFalse(screen.isFinishing());
		assertTrue(file.exists());

		// With the file deleted, a further upload tap leaves the screen open and puts no call on
		// the server's islearn upload path.
		file.delete();
		click(R.id.upload_btn);
		settle();
		assertFalse(screen.isFinishing());
		assertTrue(server.calls("/islearn/data/upload.json").isEmpty());
	}
}
