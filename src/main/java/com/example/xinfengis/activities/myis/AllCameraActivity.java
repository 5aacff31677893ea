/*
 * Takes one photo with the legacy Camera API for a web page's file chooser and hands the result to
 * ISFirstWebviewActivity.mUploadMessage. The camera is opened in onResume and released in onPause,
 * and the preview is attached whenever the surface is created or changed while a camera is open.
 * Every exit route goes through answer: cancel, back, a failed camera open or a saved picture. So
 * the web page gets a value at most once.
 */
package com.example.xinfengis.activities.myis;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.utils.tool.CompressImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 作业提交用的拍照：预览并拍一张照片，存到 DCIM/Camera，
 * 压缩后交给网页的文件选择（ISFirstWebviewActivity.mUploadMessage）；取消时交回 null。
 */
public class AllCameraActivity extends BaseActivitySimple implements SurfaceHolder.Callback {
	private Camera camera;
	private Button takeBtn;
	/**
	 * Set by the first answer call; later calls only finish, without touching the callback.
	 */
	private boolean answered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_camera);
		SurfaceView preview = (SurfaceView) findViewById(R.id.all_camera_preview);
		preview.getHolder().addCallback(this);
		takeBtn = (Button) findViewById(R.id.all_camera_take);
		takeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		findViewById(R.id.all_camera_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, R.string.permission_no_camera, Toast.LENGTH_SHORT).show();
			answer(null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void takePicture() {
		if (camera == null) {
			return;
		}
		// The button is disabled so a second tap cannot start another capture while this one runs.
		takeBtn.setEnabled(false);
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				String path = savePicture(data);
				if (path == null) {
					Toast.makeText(AllCameraActivity.this, R.string.toast_not_neicun, Toast.LENGTH_LONG).show();
					// The preview stops after a picture is taken, so on a failed save it is
					// restarted and the button re-enabled for another try.
					if (camera != null) {
						camera.startPreview();
					}
					takeBtn.setEnabled(true);
					return;
				}
				answer(path);
			}
		});
	}

	private String savePicture(byte[] data) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// Returns null when there is no data, or when the folder can neither be found nor created.
		if (data == null || (!dir.exists() && !dir.mkdirs())) {
			return null;
		}
		// The file is named by the current time in milliseconds, and the finally block closes the
		// stream even when the write fails.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Tells the media scanner about the new file so that it shows up in the gallery.
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.setData(Uri.fromFile(file));
		sendBroadcast(scan);
		return file.getAbsolutePath();
	}

	/** 把照片（或取消时的 null）交给网页，然后关闭 */
	private void answer(String path) {
		if (!answered) {
			answered = true;
			if (ISFirstWebviewActivity.mUploadMessage != null) {
				// A non-null path is turned into a Uri by CompressImageUtil.getUri, and cancelling
				// passes null. Clearing the static afterwards stops a second delivery.
				ISFirstWebviewActivity.mUploadMessage.onReceiveValue(
						path == null ? null : CompressImageUtil.getUri(this, path));
				ISFirstWebviewActivity.mUploadMessage = null;
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			answer(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, AllCameraActivity.class));
	}
}
