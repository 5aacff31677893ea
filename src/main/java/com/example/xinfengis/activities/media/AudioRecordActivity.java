/*
 * Records one audio clip, lets the user play it back, and uploads it, returning the server's reply
 * to the calling activity. The record and play buttons exclude each other through isRecording and
 * isPlaying. Finishing a recording stores its path in filePath and sets isFirstPlay to 1, so the
 * next play tap builds a fresh MediaPlayer. Later play taps toggle pause and resume. upload()
 * hands the file to RecordHttpMultipartPostUtil along with handler. The handler then either
 * returns the result with RESULT_OK and finishes, or shows a failure toast.
 */
package com.example.xinfengis.activities.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.net.RecordHttpMultipartPostUtil;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.ui.StudyVoiceRecorderViewUtil;
import com.example.xinfengis.xinfengis.ISApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioRecordActivity extends BaseActivitySimple implements
		View.OnClickListener {

	/**
	 * Directory under the external storage root, with a trailing separator, that is passed to
	 * voiceRecorderView as the place to write recordings.
	 */
	private static final String path = Environment
			.getExternalStorageDirectory() + File.separator
			+ "ispt/islearn/audio/";

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ISApplication app;
	private String schoolIP;
	private String uuid;
	private String uploadInterface;

	/**
	 * Checked in onClick so that recording cannot start during playback and playback cannot start
	 * during recording.
	 */
	private boolean isRecording = false;
	private boolean isPlaying = false;

	private StudyVoiceRecorderViewUtil voiceRecorderView;
	private ImageButton backBtn;
	private ImageButton uploadBtn;
	private ImageView playBtn;
	private TextView recordText, playText;
	private ImageView recordBtn, deleteBtn;
	private LinearLayout layout;
	private TextView titleView;
	private String navicolor;
	private String filePath;
	private MediaPlayer mPlayer;
	/**
	 * -1 means nothing has been recorded yet, 1 means the next play tap must create a new player,
	 * and 0 means a player exists and a play tap toggles it.
	 */
	private int isFirstPlay=-1;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISMsgConstant.UPLOAD_SUCC_MEDIA: // 上传成功
				@SuppressWarnings("unchecked")
				ArrayList<Object> objs = (ArrayList<Object>) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("result", objs);
				intent.putExtra("type", 1);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case ISMsgConstant.UPLOAD_FAILED_MEDIA:
				// On failure the activity stays open, so the user can tap upload again.
				Toast.makeText(AudioRecordActivity.this, "抱歉,上传失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_audio_record);
		NaviBarUtil.initSystemBar(this);

		Intent intent = getIntent();
		// These extras come from startActivity below.
		uuid = intent.getStringExtra("uuid");
		uploadInterface = intent.getStringExtra("callback");
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		editor = preferences.edit();
		app = (ISApplication) getApplication();
		schoolIP = ISConstant.HTML5_PREFIX;
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		navicolor = loginInfo.getNavicolor();

		// findViews must run before the colour code below, because it assigns layout.
		findViews();
		setListener();

		// A colour like "0xFF3366" becomes "#FF3366" before Color.parseColor. Without "0x", the
		// default bar colour is used.
		if (navicolor!=null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			layout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			layout.setBackgroundColor(getResources().getColor(
					R.color.zhuangtailan));
		}
	}

	@Override
	protected void onDestroy() {
		if (mPlayer != null) {
			stopPlay();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(isRecording){
			finishRecord();
		}
		if(isPlaying){
			puseAndRestart();
		}
		
		super.onPause();
	}
	
	/**
	 * Delete and upload start disabled, and upload is dimmed to 0.3 alpha until a recording
	 * exists.
	 */
	private void findViews() {
		titleView = (TextView) findViewById(R.id.title);
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		layout = (LinearLayout) findViewById(R.id.title_layout);
		recordBtn = (ImageView) findViewById(R.id.record_btn);
		deleteBtn = (ImageView) findViewById(R.id.delete_btn);
		playBtn = (ImageView) findViewById(R.id.play_btn);
		uploadBtn = (ImageButton) findViewById(R.id.upload_btn);
		voiceRecorderView = (StudyVoiceRecorderViewUtil) findViewById(R.id.anim_record);
		playText = (TextView) findViewById(R.id.play_tv);
		recordText = (TextView) findViewById(R.id.tv_hint);

		titleView.setText("音频录制");

		deleteBtn.setEnabled(false);
		uploadBtn.setEnabled(false);
		uploadBtn.setAlpha(0.3f);
	}

	private void setListener() {
		recordBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_btn:
			// Ignored while playing. The first tap starts recording, and the next tap finishes it.
			if(!isPlaying){
			if (!isRecording) {
				voiceRecorderView.startRecording(path);
				deleteBtn.setEnabled(true);
				recordBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.record_2));
				recordText.setTextColor(Color.rgb(229, 77, 66));
				recordText.setText(getString(R.string.record_audio_recording));
				isRecording = true;
			} else {
				finishRecord();
			}
		}
			
			break;
		case R.id.delete_btn:
			// Drops the clip and clears filePath, so startPlay and upload do nothing until a new
			// recording exists.
			voiceRecorderView.discardRecording();
			filePath = null;
			recordBtn.setImageDrawable(getResources().getDrawable(
					R.drawable.record_1));
			recordText.setTextColor(Color.rgb(128, 128, 128));
			recordText.setText(getString(R.string.record_audio_unstart));
			uploadBtn.setAlpha(0.3f);
			isRecording = false;
			break;
		case R.id.titleBack:
			finish();
			break;
		case R.id.play_btn:
			if(!isRecording){
			// When isFirstPlay is 1, a new player is built. Otherwise the current one is paused or
			// resumed, which does nothing if no player exists.
			if(isFirstPlay == 1){
				isFirstPlay =0;
				startPlay();
			}else{
				puseAndRestart();
			}
			}
			break;
		case R.id.upload_btn:
			upload();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the recorder to stop. The file path arrives later, in the callback, which enables
	 * playback and restores full upload opacity.
	 */
	private void finishRecord() {
		voiceRecorderView.finishRecod(new StudyVoiceRecorderViewUtil.EaseVoiceRecorderCallback() {
			@Override
			public void onVoiceRecordComplete(String voiceFilePath,
					int voiceTimeLength) {
				filePath = voiceFilePath;
				// Marks that the next play tap must load this new file into a fresh player.
				isFirstPlay = 1;
				playText.setText("播放");
				playBtn.setImageDrawable(getResources().getDrawable(R.drawable.paly));
				recordText.setTextColor(Color.rgb(229, 77, 66));
				recordText.setText(getString(R.string.record_audio_finish));
				uploadBtn.setAlpha(1f);
				
				//音频录制后刷新媒体库，让设备可见即时选择该文件
				Intent scanIntent = 
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
				scanIntent.setData(Uri.fromFile(new File(filePath))); 
				sendBroadcast(scanIntent);
			}
		});
		// Upload is enabled right away. upload() still does nothing until the callback has set
		// filePath.
		uploadBtn.setEnabled(true);

		isRecording = false;
		recordBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.record_1));
	}
	
	/**
	 * Releases any earlier player, so only one exists. Each new player is prepared synchronously
	 * from filePath and then started.
	 */
	private void startPlay(){
		// If setup fails, the exception is printed, the player is released and isPlaying stays false.
		if (filePath!=null && ! isRecording) {
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// After playback ends, isFirstPlay returns to 1, so the next tap replays from
					// the start.
					isPlaying = false;
					playBtn.setImageDrawable(getResources().getDrawable(R.drawable.paly));
					isFirstPlay = 1;
					playText.setText("播放");
				}
			});
			try {
				mPlayer.setDataSource(filePath);
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.prepare();
				mPlayer.start();
				playBtn.setImageDrawable(getResources().getDrawable(R.drawable.pause));
				isPlaying = true;
			} catch (Exception e) {
				e.printStackTrace();
				mPlayer.release();
				mPlayer = null;
				isFirstPlay = 1;
			}
		}
	}
	
	/**
	 * Chooses between pause and resume by asking the player whether it is playing. Pausing shows
	 * "继续" and resuming shows "暂停". onPause also uses it to pause active playback.
	 */
	private void puseAndRestart(){
		if (filePath!=null) {
			if (mPlayer!=null && mPlayer.isPlaying()) {
				mPlayer.pause();
				playBtn.setImageDrawable(getResources().getDrawable(R.drawable.paly));
				playText.setText("继续");
				isPlaying = false;
			} else if(mPlayer!=null && !mPlayer.isPlaying()){
				mPlayer.start();
				playBtn.setImageDrawable(getResources().getDrawable(R.drawable.pause));
				playText.setText("暂停");
				isPlaying = true;
			}
		}
	}

	/**
	 * Called from onDestroy. It also resets isFirstPlay and the play button, so any later play tap
	 * would build a new player.
	 */
	private void stopPlay() {
		// The player is stopped if it is playing, and then released.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
			isFirstPlay = 1;
			playText.setText("播放");
			playBtn.setImageDrawable(getResources().getDrawable(R.drawable.paly));
			isPlaying = false;
		}
	}

	/**
	 * 上传数据
	 */
	private void upload() {
		if (filePath != null) {
			File playfile = new File(filePath);

			// Sends only when the recorded file still exists as a regular file. The list always
			// holds that single absolute path.
			if (playfile != null && playfile.exists() && playfile.isFile()) {
				List<String> pathList = new ArrayList<String>();
				pathList.add(playfile.getAbsolutePath());

				RecordHttpMultipartPostUtil httpPost;
				// A non-empty callback URL from the caller takes priority. Otherwise the default
				// upload address is built from ISConstant.HTML5_ISLEARN_PREFIX plus a string
				// resource.
				if (uploadInterface != null && !uploadInterface.equals("")) {
					httpPost = new RecordHttpMultipartPostUtil(
							AudioRecordActivity.this, pathList,
							uploadInterface, uuid, 1, handler);
				} else {
					httpPost = new RecordHttpMultipartPostUtil(
							AudioRecordActivity.this, pathList,
							ISConstant.HTML5_ISLEARN_PREFIX
									+ getString(R.string.islearn_upload)
							, uuid, 1, handler);
				}

				// The outcome is handled by the handler passed in above.
				httpPost.execute();
			}

		}
	}

	/**
	 * 启动activity
	 * 
	 * @param context
	 * @param uuid
	 *            上传时附带的标识
	 * @param callback
	 *            上传接口
	 * @param requestCode
	 */
	public static void startActivity(Activity context, String uuid,
			String callback, int requestCode) {
		// Launches for a result. Both extras pass through ISStringUtil.getUnNullString before
		// being stored.
		Intent intent = new Intent(context, AudioRecordActivity.class);
		intent.putExtra("uuid", ISStringUtil.getUnNullString(uuid));
		intent.putExtra("callback", ISStringUtil.getUnNullString(callback));
		context.startActivityForResult(intent, requestCode);
	}
}
