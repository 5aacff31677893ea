/*
 * Plays one video in a VideoView with standard media controls. It picks a local file when that
 * file exists, otherwise a URL, and closes at once if neither is usable. Playback starts when the
 * player is prepared, at the position from the intent or the one saved in onPause; an error shows
 * a non-cancelable dialog that closes the screen.
 */
package com.example.xinfengis.activities.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;

import java.io.File;

/**
 * Plays a video: the local file if it exists, else the URL; with neither it closes.
 */
public class VideoPlayActivity extends BaseActivitySimple {

	private VideoView videoView;
	private TextView hintText;
	/**
	 * This is the start offset in milliseconds; it is read from the intent, then overwritten with
	 * the current position when the activity pauses during playback.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String localUrl = getIntent().getStringExtra("localurl");
		String url = getIntent().getStringExtra("url");
		position = getIntent().getIntExtra("position", 0);
		String source;
		// A local path is used only if the file is really on disk; for example, a deleted
		// recording that has a valid URL falls back to streaming the URL.
		if (localUrl != null && !localUrl.equals("") && new File(localUrl).exists()) {
			source = localUrl;
		} else if (url != null && !url.equals("")) {
			source = url;
		} else {
			// Returning before setContentView leaves videoView null, which is why onPause and
			// onDestroy check it.
			finish();
			return;
		}
		setContentView(R.layout.activity_pl_video_texture);
		NaviBarUtil.initSystemBar(this);
		((TextView) findViewById(R.id.title)).setText("视频播放");
		findViewById(R.id.title_layout).setBackgroundColor(NaviBarUtil.getSystemBarColor(this));
		findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hintText = (TextView) findViewById(R.id.tv_hint);
		hintText.setText("正在加载资源");
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				hintText.setVisibility(View.GONE);
				// Seeking in onPrepared applies the saved position each time the view prepares the
				// source.
				videoView.seekTo(position);
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				new AlertDialog.Builder(VideoPlayActivity.this)
						.setTitle(R.string.alert_title_error)
						.setMessage(R.string.alert_message_error)
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
				// Returning true marks the error as handled, so VideoView does not show its own
				// error dialog.
				return true;
			}
		});
		videoView.setVideoPath(source);
	}

	@Override
	protected void onPause() {
		if (videoView != null && videoView.isPlaying()) {
			// The position is saved only while playing; a paused or unprepared video keeps the
			// earlier value.
			position = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}

	/**
	 * @param localUrl    本地路径
	 * @param url         网络路径
	 * @param position    开始播放的位置（毫秒）
	 * @param requestCode
	 */
	public static void startActivity(Activity context, String localUrl, String url, int position, int requestCode) {
		// Both paths pass through ISStringUtil.getUnNullString before going into the intent, and
		// onCreate still checks them for null and empty.
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra("localurl", ISStringUtil.getUnNullString(localUrl));
		intent.putExtra("url", ISStringUtil.getUnNullString(url));
		intent.putExtra("position", position);
		context.startActivityForResult(intent, requestCode);
	}
}
