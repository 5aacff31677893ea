/*
 * Runs the QR scanner screen end to end. The test calls surfaceCreated on every callback of the
 * preview's fake surface holder so the screen starts its camera preview, then feeds in preview
 * frames drawn by frame. A frame with no code must start nothing. A frame with a QR code of
 * SCANNED must start ZbarWebview and finish the scanner. That page must load the address, keep its
 * bridge and send a link to another site out as a started intent. frame builds NV21 data with
 * ZXing's QRCodeWriter, sized to the camera's preview size.
 */
package com.example.xinfengis.utils.thirdparty.zbar.lib.scan;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.utils.thirdparty.zbar.lib.ZbarWebview;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** QR scan: the camera preview's frames are decoded; the address in a QR code opens in ZbarWebview. */
@RunWith(RobolectricTestRunner.class)
public class ScanCaptureActTest {
	/**
	 * The code's content is an address on the school's site, which ZbarWebview loads inside the
	 * app.
	 */
	private static final String SCANNED = "http://app.eduplatform.example:8084/isedu/phone/sign.view?id=7";

	@Before
	public void setUp() throws Exception {
		SchoolServer.start();
		login("1234", "王老师", "教师");
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void scannedAddressOpensInZbarWebview() throws Exception {
		// the dispatcher's "yxpQrCode" starts the scanner with a plain intent
		ScanCaptureAct scanner = start(ScanCaptureAct.class, new Intent(RuntimeEnvironment.getApplication(), ScanCaptureAct.class));
		// Calling each registered callback plays the surface being created; the camera is
		// previewing after it.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera is read from the private field camera; its preview size sets the frame
		// dimensions so the data matches what the preview delivers.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();

		// a frame without a code opens nothing
		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		// Lets any decode work finish before checking that nothing was started.
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		shadowOf(camera).invokePreviewCallback(frame(SCANNED, size.width, size.height));
		Intent opened = nextStarted();
		assertEquals(ZbarWebview.class.getName(), opened.getComponent().getClassName());
		// The scanner finishes itself once it hands the address on.
		assertTrue(scanner.isFinishing());
		ZbarWebview page = start(ZbarWebview.class, opened);
		WebView web = (WebView) page.findViewById(R.id.fg_psd_web);
		assertEquals(SCANNED, shadowOf(web).getLastLoadedUrl());
		// the school's page keeps its bridge; a link from it to another site opens in the browser
		assertNotNull(bridge(web));
		// true means the web view does not load the link itself. The last URL stays SCANNED and
		// the link goes out as the data of a started intent.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/a.view"));
		assertEquals(SCANNED, shadowOf(web).getLastLoadedUrl());
		assertEquals("http://www.portal.example/a.view", nextStarted().getDataString());
	}

	/** An NV21 preview frame: white, with the QR code of the text (if any) in its middle. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 is a full-size luminance plane followed by interleaved chroma at quarter size, so
		// width*height*3/2 bytes; a 640 by 480 frame takes 460800.
		byte[] nv21 = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 0xFF);
		// Luminance 0xFF is white and chroma 0x80 is the neutral midpoint, so the frame starts as
		// plain white.
		java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
		if (text != null) {
			// The code covers three quarters of the shorter side, e.g. 360 for 640 by 480. It is
			// centred with left 140 and top 60.
			int side = Math.min(width, height) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					// Dark modules set luminance to 0 at row*width+column; only the Y plane is
					// written.
					if (code.get(x, y)) {
						nv21[(top + y) * width + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}
}
