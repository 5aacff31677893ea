/*
 * Lets the user record one video through the system camera app, play it back in VideoPlayActivity,
 * delete it, or upload it with RecordHttpMultipartPostUtil. A capture writes to pendingFile and
 * becomes videoFile only once the camera returns RESULT_OK and the file exists. showState enables
 * the delete, play and upload buttons only while videoFile is on disk. The upload result comes
 * back through handler, which on success returns the reply to the caller and closes the screen.
 */
package com.example.xinfengis.activities.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.utils.net.RecordHttpMultipartPostUtil;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records a video with the camera app, plays it back, deletes or uploads it. On a successful
 * upload it returns RESULT_OK with "result" = [server reply, seconds, size] and "type" 0, like
 * AudioRecordActivity.
 */
public class VideoRecordActivity extends BaseActivitySimple implements View.OnClickListener {

	/**
	 * Recordings go into this folder on external storage, and record creates it if it is missing.
	 */
	private static final String path = Environment.getExternalStorageDirectory() + File.separator
			+ "ispt/islearn/video/";
	private static final int REQUEST_CAPTURE = 1;

	private String uuid;
	private String uploadInterface;
	private File videoFile;
	/**
	 * This is the target of the capture in progress, and onActivityResult clears it whatever the
	 * outcome.
	 */
	private File pendingFile;
	private ImageView recordBtn;
	private ImageView deleteBtn;
	private ImageView playBtn;
	private ImageButton uploadBtn;
	private TextView hintText;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ISMsgConstant.UPLOAD_SUCC_MEDIA: // 上传成功
					@SuppressWarnings("unchecked")
					ArrayList<Object> objs = (ArrayList<Object>) msg.obj;
					Intent intent = new Intent();
					intent.putExtra("result", objs);
					intent.putExtra("type", 0);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case ISMsgConstant.UPLOAD_FAILED_MEDIA:
					Toast.makeText(VideoRecordActivity.this, "抱歉,上传失败", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_record);
		NaviBarUtil.initSystemBar(this);
		uuid = getIntent().getStringExtra("uuid");
		uploadInterface = getIntent().getStringExtra("callback");

		((TextView) findViewById(R.id.title)).setText("视频录制");
		recordBtn = (ImageView) findViewById(R.id.record_btn);
		deleteBtn = (ImageView) findViewById(R.id.delete_btn);
		playBtn = (ImageView) findViewById(R.id.play_btn);
		uploadBtn = (ImageButton) findViewById(R.id.upload_btn);
		hintText = (TextView) findViewById(R.id.tv_hint);
		findViewById(R.id.titleBack).setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		findViewById(R.id.title_layout).setBackgroundColor(NaviBarUtil.getSystemBarColor(this));
		showState();
	}

	private void showState() {
		boolean has = videoFile != null && videoFile.exists();
		deleteBtn.setEnabled(has);
		playBtn.setEnabled(has);
		uploadBtn.setEnabled(has);
		// A disabled upload button is also dimmed to 30% opacity.
		uploadBtn.setAlpha(has ? 1f : 0.3f);
		hintText.setText(has ? getString(R.string.record_video_finish) : getString(R.string.record_video_unstart));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleBack:
				finish();
				break;
			case R.id.record_btn:
				record();
				break;
			case R.id.delete_btn:
				// The file is deleted and the reference dropped, so showState disables the buttons
				// again.
				if (videoFile != null) {
					videoFile.delete();
					videoFile = null;
				}
				showState();
				break;
			case R.id.play_btn:
				if (videoFile != null && videoFile.exists()) {
					// This plays only the local file, from the start, with request code 0.
					VideoPlayActivity.startActivity(this, videoFile.getAbsolutePath(), "", 0, 0);
				}
				break;
			case R.id.upload_btn:
				upload();
				break;
			default:
				break;
		}
	}

	private void record() {
		File folder = new File(path);
		folder.mkdirs();
		// Each capture gets a new file named by the current time, as fourteen digits from year to
		// second plus .mp4, so recordings made in different seconds never share a name.
		pendingFile = new File(folder, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".mp4");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingFile));
		// A quality value of 1 asks the camera app for high quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		try {
			// This throws if no activity handles video capture, and the user then only sees a
			// toast.
			startActivityForResult(intent, REQUEST_CAPTURE);
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new recording replaces the old one only when the capture succeeded and the file
		// exists. The previous file is then deleted from disk, and the new one is announced to the
		// media scanner. A cancelled capture keeps the existing videoFile.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && pendingFile != null && pendingFile.exists()) {
			if (videoFile != null && !videoFile.equals(pendingFile)) {
				videoFile.delete();
			}
			videoFile = pendingFile;
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(Uri.fromFile(videoFile));
			sendBroadcast(scanIntent);
		}
		pendingFile = null;
		showState();
	}

	private void upload() {
		if (videoFile == null || !videoFile.isFile()) {
			return;
		}
		List<String> pathList = new ArrayList<String>();
		pathList.add(videoFile.getAbsolutePath());
		// An empty or missing callback extra falls back to the default upload path built from
		// HTML5_ISLEARN_PREFIX.
		String url = uploadInterface != null && !uploadInterface.equals("") ? uploadInterface
				: ISConstant.HTML5_ISLEARN_PREFIX + getString(R.string.islearn_upload);
		// The handler is passed so the utility can report back, and handleMessage reacts to the
		// success and failure codes.
		new RecordHttpMultipartPostUtil(this, pathList, url, uuid, 0, handler).execute();
	}

	/**
	 * @param uuid        上传时附带的标识
	 * @param callback    上传接口（空则用默认接口）
	 * @param requestCode
	 */
	public static void startActivity(Activity context, String uuid, String callback, int requestCode) {
		Intent intent = new Intent(context, VideoRecordActivity.class);
		intent.putExtra("uuid", ISStringUtil.getUnNullString(uuid));
		intent.putExtra("callback", ISStringUtil.getUnNullString(callback));
		context.startActivityForResult(intent, requestCode);
	}
}
