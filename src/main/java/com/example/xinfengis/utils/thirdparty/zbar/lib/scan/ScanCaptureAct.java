/*
 * Scans QR codes from the camera preview. The camera is opened in onResume and released in
 * onPause, while the surface callbacks track the holder and start the preview whenever both exist.
 * Each frame is decoded on a new thread, with only one frame in flight at a time. The result comes
 * back on the UI thread, and the first text found opens ZbarWebview and finishes the activity.
 */
package com.example.xinfengis.utils.thirdparty.zbar.lib.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.utils.thirdparty.zbar.lib.ZbarWebview;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：相机预览，逐帧用 ZXing 解码，扫到的地址用 ZbarWebview 打开。
 */
public class ScanCaptureAct extends BaseActivitySimple implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * While true, new frames are dropped, so at most one decode runs at once.
	 */
	private volatile boolean decoding = false;
	private boolean found = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr_scan);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Restricts the reader to QR codes only.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
		preview.getHolder().addCallback(this);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Throws when the camera is busy or unavailable, which is treated like having no
			// camera.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, R.string.permission_no_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// If the surface survived the pause, preview restarts here; otherwise surfaceCreated
		// starts it.
		if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release so no frame arrives on a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null makes later startPreview calls do nothing until onResume opens a camera again.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		holder = surfaceHolder;
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 每一帧预览（NV21）：上一帧还在解码时跳过 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || found || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (text != null) {
							onScanned(text);
						}
					}
				});
			}
		}).start();
	}

	/** 解出二维码内容，没有二维码时为 null */
	private String decode(byte[] yuv, int width, int height) {
		// The luminance plane needs width*height bytes, so a 640x480 frame needs 307200 bytes.
		if (yuv.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Clears the reader's state after every attempt, hit or miss.
			reader.reset();
		}
	}

	private void onScanned(String url) {
		// Stops a second hit from launching ZbarWebview twice.
		if (found || isFinishing()) {
			return;
		}
		found = true;
		Intent intent = new Intent(this, ZbarWebview.class);
		intent.putExtra("zbar_url", url);
		startActivity(intent);
		finish();
	}
}
