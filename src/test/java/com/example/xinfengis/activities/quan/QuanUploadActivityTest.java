/*
 * Drives the quan compose screen against the school server that QuanTestBase starts. Each test
 * opens the feed through the web bridge, taps the add button in the feed's list, and then works
 * the compose screen that opens. Photos come from PNG files written into the DCIM folder, or from
 * a camera intent whose output path the test fills itself. The photo grid's count is checked after
 * each add or drop. Publishing is checked on the server's recorded upload call and on the feed
 * after that feed is handed its refresh intent. The text counter and the empty post are checked
 * with no upload.
 */
package com.example.xinfengis.activities.quan;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.finalteam.galleryfinal.PhotoPreviewActivity;
import cn.finalteam.galleryfinal.PhotoSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class QuanUploadActivityTest extends QuanTestBase {

	/**
	 * Kept as a controller rather than just the activity, so that the refresh intent the compose
	 * screen starts after publishing can be handed to this same feed with newIntent.
	 */
	private ActivityController<QuanActivity> feed;
	private QuanUploadActivity compose;
	/**
	 * The compose screen's photo grid. Its last cell is the add cell that addPhoto taps, so the
	 * count is the number of photos plus one: no photos gives 1 and two photos give 3.
	 */
	private GridView photos;

	/** The feed's "add" button opens the compose screen. */
	private void openCompose() throws Exception {
		// The call the web page makes to open the feed. It starts QuanActivity from host, and the
		// next line builds the feed from that started intent.
		bridge.gotoMyIS("phone/message/messageListAll.view");
		feed = Robolectric.buildActivity(QuanActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		final ListView list = ((PullToRefreshListView) feed.get().findViewById(R.id.list_quanzi)).getRefreshableView();
		// The list's adapter counts headers and footers too, so the count must pass both before a
		// row loaded from the server exists. The view made at adapter position 1 carries the add
		// button.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.getAdapter().getView(1, null, list).findViewById(R.id.add_btn).performClick();
		compose = next(feed.get(), QuanUploadActivity.class);
		photos = (GridView) compose.findViewById(R.id.gd_quan_images);
	}

	/** Two photos from the gallery, one from the camera, one dropped in the preview; publishing uploads text and photos and the feed shows the post. */
	@Test
	public void composeWithPhotosAndPublish() throws Exception {
		// Two blank 40 by 30 PNGs in the public DCIM folder are the photos the gallery offers for
		// the two picks below.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		png(new File(dcim, "a.png"), 40, 30);
		png(new File(dcim, "b.png"), 40, 30);
		openCompose();
		((EditText) compose.findViewById(R.id.et_quan_content)).setText("春游照片");
		// The four characters just set read 4/300, so the counter counts characters and not bytes.
		assertEquals("4/300", text(compose, R.id.num_limit));

		// gallery: pick both
		addPhoto(R.id.btn_pick_photo);
		// firstGrid and firstButton take the first GridView and the first Button found in the
		// gallery screen's view tree.
		PhotoSelectActivity gallery = next(compose, PhotoSelectActivity.class);
		GridView images = firstGrid(gallery.getWindow().getDecorView());
		shadowOf(images).performItemClick(0);
		shadowOf(images).performItemClick(1);
		Button done = firstButton(gallery.getWindow().getDecorView());
		// The done button counts picks against 9: two picks read 完成(2/9).
		assertEquals("完成(2/9)", done.getText().toString());
		done.performClick();
		// Two photos plus the add cell make 3.
		assertEquals(3, photos.getAdapter().getCount());

		// camera: the system camera writes the photo where it was asked to
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// Registered under MediaStore.AUTHORITY, so calls to the media store during this test
		// reach MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		addPhoto(R.id.btn_take_photo);
		PhotoSelectActivity taking = next(compose, PhotoSelectActivity.class);
		// The camera choice asked for a result with an EXTRA_OUTPUT Uri. The test plays the camera
		// by writing a 30 by 60 PNG at that path and returning RESULT_OK with no data, so the
		// photo is known only by its path.
		ShadowActivity.IntentForResult shot = shadowOf(taking).getNextStartedActivityForResult();
		png(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 60);
		shadowOf(taking).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// Three photos plus the add cell.
		assertEquals(4, photos.getAdapter().getCount());

		// preview the first photo and drop it
		shadowOf(photos).performItemClick(0);
		// Tapping the first photo starts the preview for a result with request code 1529. The
		// result below is delivered under that same request.
		ShadowActivity.IntentForResult preview = shadowOf(compose).getNextStartedActivityForResult();
		assertEquals(1529, preview.requestCode);
		PhotoPreviewActivity previewScreen = Robolectric.buildActivity(PhotoPreviewActivity.class, preview.intent).setup().get();
		// The preview's first Button in the view tree drops the shown photo, as the count of 3
		// further down shows.
		firstButton(previewScreen.getWindow().getDecorView()).performClick();
		previewScreen.onBackPressed();
		// The preview's own result code is passed back with the intent it was started with. This
		// matches the pending request, so the compose screen drops the first gallery photo.
		shadowOf(compose).receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), null);
		assertEquals(3, photos.getAdapter().getCount());

		// After publishing, the screen finishes once the upload is done. The upload goes out as
		// 1001_1234 (the school and user saved in QuanTestBase), with area -2 and the text. It has
		// two files, because the first gallery photo was dropped: what is left is the second
		// gallery photo and the camera photo.
		compose.findViewById(R.id.btn_upload_quan).performClick();
		waitFor(() -> compose.isFinishing());
		SchoolServer.Request upload = server.lastCall(Q + "uploadMessage.view");
		assertEquals("1001_1234", upload.param("userid"));
		assertEquals("-2", upload.param("area"));
		assertEquals("春游照片", upload.param("content"));
		assertEquals(2, upload.files.size());
		assertEquals(getString(R.string.toast_upload_succ), toast());

		// the feed is asked to refresh and shows the new post first
		Intent refresh = shadowOf(compose).getNextStartedActivity();
		// The compose screen starts the feed with isrefresh set to true. newIntent gives that
		// intent to the feed that is already running instead of building a new one.
		assertTrue(refresh.getBooleanExtra("isrefresh", false));
		feed.newIntent(refresh);
		final ListView list = ((PullToRefreshListView) feed.get().findViewById(R.id.list_quanzi)).getRefreshableView();
		// row skips the list's headers, so row 0 is the newest post and must be the one just sent.
		waitFor(() -> texts(row(list, 0)).contains("春游照片"));
		GridView shown = (GridView) row(list, 0).findViewById(R.id.grid_shuoshuo_images);
		assertEquals(2, shown.getAdapter().getCount());
		// The server's listing for this user contains 30 and 60, the width and height of the
		// camera photo, which is the only photo of that size.
		assertTrue(call("getMessageList.view", "userid=1001_1234&area=-1&pageNo=0").contains("@ispt@30@ispt@60"));
	}

	/** The 300-character counter: at 300 it turns red, a longer text is cut back and refused. */
	@Test
	public void textStopsAtThreeHundredCharacters() throws Exception {
		openCompose();
		EditText input = (EditText) compose.findViewById(R.id.et_quan_content);
		TextView counter = (TextView) compose.findViewById(R.id.num_limit);
		// At 299 of 300 the counter is grey, rgb 153, 153, 153.
		input.setText(repeat(299));
		assertEquals("299/300", counter.getText().toString());
		assertEquals(Color.rgb(153, 153, 153), counter.getCurrentTextColor());
		// The 300th character turns the counter red.
		input.append("字");
		assertEquals("300/300", counter.getText().toString());
		assertEquals(Color.RED, counter.getCurrentTextColor());
		// One more character is cut away. After settle, the text is still 300 long, the counter
		// still reads 300/300 and the too-long toast is shown.
		input.append("多");
		settle();
		assertEquals(300, input.getText().length());
		assertEquals("300/300", counter.getText().toString());
		assertEquals(getString(R.string.toast_long_out_quanzi), toast());
	}

	/** With neither text nor a photo nothing is sent. */
	@Test
	public void emptyPostIsRefused() throws Exception {
		// With empty text and no photo, the null-post toast shows, the server records no upload
		// call and the screen stays open.
		openCompose();
		compose.findViewById(R.id.btn_upload_quan).performClick();
		settle();
		assertEquals(getString(R.string.toast_null_quanzi), toast());
		assertNull(server.lastCall(Q + "uploadMessage.view"));
		assertTrue(!compose.isFinishing());
	}

	/** The system media store as far as handing a file to the camera asks it (scan_file): the file keeps its own Uri. */
	public static class MediaScan extends ContentProvider {
		/**
		 * Answers any method name. With an arg, it returns a file Uri for that path; without one,
		 * it returns the EXTRA_STREAM Uri found in extras. Either way the Uri is put back under
		 * EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, arg != null ? Uri.fromFile(new File(arg)) : extras.getParcelable(Intent.EXTRA_STREAM));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The other members do nothing: query, getType and insert return null, and delete and
		 * update report 0 rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A photo with the upper-case .JPG that many cameras write is kept in the grid. */
	@Test
	public void upperCaseJpgPhotoIsKept() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// The file holds PNG data under an upper-case .JPG name, so the name's extension is the
		// only thing under test.
		png(new File(dcim, "DSC0001.JPG"), 40, 30);
		openCompose();
		addPhoto(R.id.btn_pick_photo);
		PhotoSelectActivity gallery = next(compose, PhotoSelectActivity.class);
		shadowOf(firstGrid(gallery.getWindow().getDecorView())).performItemClick(0);
		firstButton(gallery.getWindow().getDecorView()).performClick();
		// One photo plus the add cell: 2 means the .JPG file was not filtered out.
		assertEquals(2, photos.getAdapter().getCount());
	}

	/**
	 * Taps the grid's last cell, the add cell, and then the choice with the given id in the popup
	 * that shows: btn_pick_photo for the gallery or btn_take_photo for the camera.
	 */
	private void addPhoto(int choice) {
		shadowOf(photos).performItemClick(photos.getAdapter().getCount() - 1);
		popup().getContentView().findViewById(choice).performClick();
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * n copies of 字, one character each, so both the text length and the counter read n.
	 */
	private static String repeat(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('字');
		}
		return sb.toString();
	}

	/**
	 * Writes a blank width by height RGB image as a PNG, making the parent folders first. Only the
	 * size and the file name matter to the tests.
	 */
	private static void png(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/**
	 * Searches depth first, in child order, for the first GridView at or below the view. Returns
	 * null when there is none.
	 */
	private static GridView firstGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView found = firstGrid(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The same depth-first search as firstGrid, for the first Button.
	 */
	private static Button firstButton(View view) {
		if (view instanceof Button) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = firstButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
