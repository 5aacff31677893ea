/*
 * Follows a video answer from the page's goToRecordNew call, which starts VideoRecordActivity with
 * request code 222. Recording is handed to a camera app through ACTION_VIDEO_CAPTURE, playback
 * goes through VideoPlayActivity, and the file and a thumbnail are uploaded to the address the
 * page gave. No camera runs, so the test writes MOVIE to the EXTRA_OUTPUT path and registers
 * player info, retriever metadata and a frame for it before sending RESULT_OK back. The screen's
 * result intent is then delivered to the page, and the exact showZp script is compared.
 */
package com.example.xinfengis.activities.media;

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
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {
	/**
	 * Compared byte for byte with the upload's "file" part.
	 */
	private static final byte[] MOVIE = "ftypmp42 recorded video".getBytes();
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

	@Test
	public void recordPlayAndUploadAVideoToThePagesAddress() throws Exception {
		bridge(page.mWebView).goToRecordNew("video", "u-3", "http://app.eduplatform.example:8084/isschool/data/upload.json");
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(222, request.requestCode);
		final VideoRecordActivity screen = Robolectric.buildActivity(VideoRecordActivity.class, request.intent).setup().get();

		// record: the camera app writes the video where it is asked to
		screen.findViewById(R.id.record_btn).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		// The path comes from the EXTRA_OUTPUT Uri the screen put on the capture intent.
		File video = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(video);
		out.write(MOVIE);
		out.close();
		String path = video.getAbsolutePath();
		// Registered before the result is delivered, so the screen can read them when it gets the
		// result. The media is 320x240 and 4000 ms long, with a frame at 2000000 µs (2 s), as
		// retriever frame times are in microseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		ShadowMediaMetadataRetriever.addFrame(path, 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		// Data is null because the camera wrote straight to the requested file.
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(screen.getString(R.string.record_video_finish), ((android.widget.TextView) screen.findViewById(R.id.tv_hint)).getText().toString());

		// play it back
		screen.findViewById(R.id.play_btn).performClick();
		ShadowActivity.IntentForResult play = shadowOf(screen).getNextStartedActivityForResult();
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play.intent).setup().get();
		VideoView videoView = (VideoView) player.findViewById(R.id.video_view);
		assertEquals(path, shadowOf(videoView).getVideoPath());
		// The prepared callback is fired by hand; after it the VideoView must be playing the
		// recorded path.
		shadowOf(videoView).getOnPreparedListener().onPrepared(null);
		assertTrue(videoView.isPlaying());

		// upload: the file and its thumbnail reach the page's address, the result goes back to the page
		screen.findViewById(R.id.upload_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		SchoolServer.Request upload = server.lastCall("/isschool/data/upload.json");
		assertArrayEquals(MOVIE, upload.files.get("file").bytes);
		// The thumbnail only has to be non-empty; its bytes come from the registered frame.
		assertTrue(upload.files.get("img").bytes.length > 0);
		assertEquals("u-3", upload.form.get("uuid"));
		// Index 1 of the result list is 4L, matching the 4000 ms duration. Type 0 marks this as a
		// video result.
		ArrayList<?> result = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("result");
		assertEquals(4L, result.get(1));
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("type", -1));

		// The expected base keeps the host and port of the address given to goToRecordNew but uses
		// the islearn upload path. In the script the fourth argument is '0', result.get(2) is
		// passed as the sixth argument, and the last is '4'.
		shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		String base = "http://app.eduplatform.example:8084/islearn/upload/";
		assertEquals("javascript:showZp('" + video.getName() + "','" + path + "','" + base + "1_" + video.getName() + "','0','"
				+ base + "2_abc_img.jpg','" + result.get(2) + "','4')", lastScript(page.mWebView));
	}
}
