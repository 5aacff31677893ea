/*
 * Records microphone audio into a timestamped AMR file while showing itself, animating the mic
 * image and updating an mm:ss label every half second. After startRecording, either
 * discardRecording deletes the file or finishRecod passes the path and whole seconds to a
 * callback. Both go through stop, which releases the MediaRecorder and hides the view. The
 * recording flag blocks a second start and makes finishing when idle do nothing.
 */
package com.example.xinfengis.utils.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinfengis.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records voice to an AMR file and shows the recording (a moving microphone and the time).
 */
public class StudyVoiceRecorderViewUtil extends LinearLayout {

	public interface EaseVoiceRecorderCallback {
		/** voiceTimeLength in seconds. */
		void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
	}

	private final ImageView micImage;
	private final TextView timeText;
	/**
	 * Bound to the looper of the thread that creates the view; tick runs there.
	 */
	private final Handler handler = new Handler();
	private MediaRecorder recorder;
	private File file;
	private long startTime;
	private boolean recording;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (recording) {
				// 75 s elapsed shows "01:15". Reposting every 500 ms keeps the label within half a
				// second, and the loop ends once recording is false.
				long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
				timeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
				handler.postDelayed(this, 500);
			}
		}
	};

	public StudyVoiceRecorderViewUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.study_widget_voice_recorder, this);
		micImage = (ImageView) findViewById(R.id.mic_image);
		timeText = (TextView) findViewById(R.id.recording_hint);
		// INVISIBLE keeps the view's layout space while it is hidden.
		setVisibility(View.INVISIBLE);
	}

	/** Starts recording into a new file in dir (made if missing). */
	public void startRecording(String dir) {
		// A second start is ignored, so the running recorder is not replaced.
		if (recording) {
			return;
		}
		File folder = new File(dir);
		folder.mkdirs();
		file = new File(folder, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".amr");
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, file, prepare, start.
			// Another order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			file = null;
			return;
		}
		recording = true;
		// elapsedRealtime ignores wall-clock changes, so changing the time does not skew the
		// length.
		startTime = SystemClock.elapsedRealtime();
		setVisibility(View.VISIBLE);
		if (micImage.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) micImage.getDrawable()).start();
		}
		handler.post(tick);
	}

	/** Stops recording and deletes the file. */
	public void discardRecording() {
		// stop also runs when idle; then it only hides the view.
		stop();
		if (file != null && file.exists()) {
			file.delete();
		}
		file = null;
	}

	/** Stops recording and hands the file and its length to callback; nothing if nothing was recorded. */
	public void finishRecod(EaseVoiceRecorderCallback callback) {
		if (!recording) {
			return;
		}
		// Measured before stop, in whole seconds, so 2.9 s gives 2.
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		stop();
		// file is null when stop failed because nothing was recorded, so no callback fires then.
		if (file != null && file.exists() && callback != null) {
			callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
		}
	}

	private void stop() {
		// Cleared first so a tick already running stops reposting, and removeCallbacks drops the
		// queued one.
		recording = false;
		handler.removeCallbacks(tick);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when nothing was recorded yet
				if (file != null) {
					file.delete();
				}
				file = null;
			}
			// The recorder is released whether stop succeeded or threw.
			recorder.release();
			recorder = null;
		}
		if (micImage.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) micImage.getDrawable()).stop();
		}
		// Hidden again, matching the state after construction.
		setVisibility(View.INVISIBLE);
	}
}
