/*
 * Follows a homework photo from the page's file input to the picture the page receives back. A
 * Robolectric shadow replaces Camera.takePicture so the shutter hands over a small JPEG made with
 * ImageIO. The test walks the screens in order: the homework tab, today's page, the upload URL,
 * the file chooser invoked by reflection, the popup's take-photo button and the camera screen. It
 * then checks that the callback got a file of the same size, that the same bytes were saved under
 * DCIM/Camera, and that ISFirstWebviewActivity's static upload callback was cleared.
 */
package com.example.xinfengis.activities.myis;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** Camera for homework uploads: the homework page's file input, "拍照", AllCameraActivity, the picture back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllCameraActivityTest.PhotoCamera.class)
public class AllCameraActivityTest {

	/**
	 * Built once when the class loads and shared by the shadow and the final byte comparison, so
	 * the saved file must match it exactly.
	 */
	static final byte[] PICTURE = jpeg(64, 48);

	/** The device's camera: its shutter gives a JPEG (Robolectric's own camera gives no bytes). */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * Robolectric injects the Camera this shadow backs, and it is passed to the callback as
		 * the device's camera would be.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the jpeg callback is called, synchronously; the shutter and raw callbacks are
			// ignored.
			jpeg.onPictureTaken(PICTURE, camera);
		}
	}

	private static byte[] jpeg(int width, int height) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The new image is all black and 64 by 48; that size is what the test later reads back
			// from the file handed to the page.
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			// Wrapped because a static initializer cannot throw the checked IOException.
			throw new AssertionError(e);
		}
	}

	@Before
	public void setUp() throws Exception {
		SchoolServer.start();
		login("1234001", "李明", "学生");
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void takenPictureIsHandedToThePageFileInput() throws Exception {
		// "我的" page → homework → today's homework page
		bridge(myIsTab(), R.id.myis_webview).gotoHomeworkViewController("&classid=1");
		HomeworkActivity homework = start(HomeworkActivity.class, nextStarted());
		homework.findViewById(R.id.now).performClick();
		ISFirstWebviewActivity page = start(ISFirstWebviewActivity.class, nextStarted());
		WebView webView = (WebView) page.findViewById(R.id.is_webview);
		// the page goes to the homework upload and its file input asks for a file
		String upload = "http://app.eduplatform.example:8084/isedu/phone/uploadhomework.view?id=3";
		// The page's navigation is played by calling the WebViewClient directly with the upload
		// URL.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, upload);
		final Uri[] chosen = new Uri[1];
		final boolean[] answered = new boolean[1];
		ValueCallback<Uri> fileInput = new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
				answered[0] = true;
			}
		};
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// openFileChooser is looked up on the client's runtime class and made accessible before
		// being invoked with the test's callback.
		Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		openFileChooser.invoke(chrome, fileInput);
		// The chooser shows a popup window, and its take-photo button starts the camera screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();

		Intent intent = nextStarted();
		assertEquals(AllCameraActivity.class.getName(), intent.getComponent().getClassName());
		AllCameraActivity camera = start(AllCameraActivity.class, intent);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.all_camera_preview)).getFakeSurfaceHolder();
		// surfaceCreated is delivered by hand to every registered callback before the shutter
		// button is pressed.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		camera.findViewById(R.id.all_camera_take).performClick();

		// The callback has already run when the click returns, because the shadow's shutter calls
		// back synchronously.
		assertTrue(answered[0]);
		assertTrue(camera.isFinishing());
		assertNotNull(chosen[0]);
		BitmapFactory.Options sent = new BitmapFactory.Options();
		sent.inJustDecodeBounds = true;
		// Decoding only the bounds reads the size; 64 by 48 shows that the file handed over is the
		// taken picture at its full size.
		BitmapFactory.decodeFile(chosen[0].getPath(), sent);
		assertEquals(64, sent.outWidth);
		assertEquals(48, sent.outHeight);
		// the picture itself is kept in the gallery folder
		File[] taken = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
		// Only the first listed file is compared, byte for byte, with PICTURE.
		assertArrayEquals(PICTURE, Files.readAllBytes(taken[0].toPath()));
		assertNull(ISFirstWebviewActivity.mUploadMessage);
	}
}
