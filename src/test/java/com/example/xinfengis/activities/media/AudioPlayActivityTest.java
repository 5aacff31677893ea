/*
 * Drives AudioPlayActivity the way the learning web page opens it. The page's bridge call
 * goToIslearnPlay starts the screen for result with code 111, and the test builds it from that
 * recorded intent. ShadowMediaPlayer only knows sources registered with addMediaInfo, so setUp
 * registers the streaming URL and a test registers any local file before the player is given it.
 * The tests cover play, pause and seek of a local recording, and the dialogs the bridge shows when
 * the local file is absent or nothing is given. They also cover a device without mobile network
 * info that streams at once and survives a seek-bar drag before the first play.
 */
package com.example.xinfengis.activities.media;

import static com.example.xinfengis.PageBridge.bridge;
import static com.example.xinfengis.PageBridge.openIslearnPage;
import static com.example.xinfengis.PageBridge.settle;
import static com.example.xinfengis.PageBridge.startTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {
	/**
	 * The streaming source, used whenever no usable local path is passed; registered in setUp with
	 * a 60000 ms duration.
	 */
	private static final String URL = "http://wx.eduplatform.example/islearn/upload/1_lesson.amr";
	private ISFirstWebviewActivity page;
	private AudioPlayActivity screen;

	@Before
	public void setUp() throws Exception {
		SchoolServer.start();
		page = openIslearnPage(startTab("1234"));
		// MediaInfo takes the duration and then the preparation delay, so this source prepares
		// with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	private String hint() {
		return ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString();
	}

	private void tapPlay() throws Exception {
		screen.findViewById(R.id.play_btn).performClick();
		settle();
	}

	@Test
	public void playPauseAndSeekTheLocalRecording() throws Exception {
		// Sixty-four zero bytes are enough, because the file only has to exist. Its length comes
		// from the 45000 ms media info, which the end label shows as "00:00:45".
		File local = new File(page.getFilesDir(), "lesson.amr");
		FileOutputStream out = new FileOutputStream(local);
		out.write(new byte[64]);
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(45000, 0));
		bridge(page.mWebView).goToIslearnPlay("audio", local.getAbsolutePath(), URL);
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(111, request.requestCode);
		screen = Robolectric.buildActivity(AudioPlayActivity.class, request.intent).setup().get();
		settle();
		// The screen's private player is read by reflection so the test can check its data source
		// and play state directly.
		MediaPlayer player = ReflectionHelpers.getField(screen, "player");
		assertEquals(DataSource.toDataSource(local.getAbsolutePath()), shadowOf(player).getDataSource());
		assertEquals("00:00:45", ((TextView) screen.findViewById(R.id.tv_end)).getText().toString());

		// Each tap toggles: play, then pause with the pausing hint, then play again.
		tapPlay();
		assertTrue(player.isPlaying());
		tapPlay();
		assertFalse(player.isPlaying());
		assertEquals(screen.getString(R.string.play_audio_pauseing), hint());
		tapPlay();
		assertTrue(player.isPlaying());

		SeekBar seek = (SeekBar) screen.findViewById(R.id.seek_audio_play);
		// Replays a user drag on the listener: start tracking, progress 30000 with fromUser true,
		// then stop. The current-time label then reads "00:00:30".
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(30000);
		drag.onProgressChanged(seek, 30000, true);
		drag.onStopTrackingTouch(seek);
		settle();
		assertEquals("00:00:30", ((TextView) screen.findViewById(R.id.tv_audio_play)).getText().toString());
		tapPlay();
		assertTrue(player.isPlaying());
		// Compared with >= because the player may already have moved past 30000 ms once it
		// resumes.
		assertTrue(player.getCurrentPosition() >= 30000);
		tapPlay();
		assertFalse(player.isPlaying());
		assertEquals(screen.getString(R.string.play_audio_pauseing), hint());
	}

	@Test
	public void withoutTheLocalFileTheBridgeAsksBeforeStreaming() throws Exception {
		// no local path: on mobile data the page's URL plays only after the user agrees
		bridge(page.mWebView).goToIslearnPlay("audio", "", URL);
		assertEquals(page.getString(R.string.alert_message_play_internet), shownMessage());
		// Until the user agrees nothing is started. After the positive button the started intent
		// carries URL in its "url" extra.
		assertNull(shadowOf(page).getNextStartedActivityForResult());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(URL, shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("url"));

		// a local path whose file is gone: the user is told it plays online
		bridge(page.mWebView).goToIslearnPlay("audio", new File(page.getFilesDir(), "gone.amr").getAbsolutePath(), URL);
		assertEquals(page.getString(R.string.alert_message_localfile_no_exixts), shownMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Agreeing to the missing-file dialog starts AudioPlayActivity all the same.
		assertEquals(AudioPlayActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// neither: nothing to play, only a way back
		bridge(page.mWebView).goToIslearnPlay("audio", "", "");
		assertEquals(page.getString(R.string.alert_message_url_isnull), shownMessage());
		// With neither a path nor a URL the positive button is GONE, so the dialog offers no way
		// to play.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void wifiOnlyTabletStreamsAtOnceAndADragBeforeTheFirstPlayKeepsItPlayable() throws Exception {
		// a tablet without a mobile radio has no mobile network info
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Without mobile network info the bridge asks nothing, so the next started-for-result
		// intent can be taken right after the call.
		bridge(page.mWebView).goToIslearnPlay("audio", "", URL);
		screen = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
		MediaPlayer player = ReflectionHelpers.getField(screen, "player");
		// EMULATE makes a call in the wrong player state go through the error path a device's
		// player takes. The drag below, before any play, must not end the screen.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
		settle();
		SeekBar seek = (SeekBar) screen.findViewById(R.id.seek_audio_play);
		// A stop-tracking event before the first play; afterwards play must still start and the
		// screen must not be finishing.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		settle();
		tapPlay();
		assertTrue(player.isPlaying());
		assertFalse(screen.isFinishing());
	}

	/**
	 * Asserts the dialog is still showing before reading its message, so a dialog already
	 * dismissed fails the test.
	 */
	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}
}
