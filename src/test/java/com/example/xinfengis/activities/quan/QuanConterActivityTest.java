/*
 * Tests QuanConterActivity, one user's page of posts, which the web bridge's goToMessage opens
 * with that user's id, using the server from QuanTestBase. The first test checks the title, the
 * name and the two counts, loads a second page by pulling up, and opens the oldest post's
 * QuanItemDeatilsActivity for a result. It deletes the post there and hands RESULT_OK back, so the
 * page reloads with new counts. The second test serves a PNG from the server and waits for the
 * post's inline img to become one ImageSpan.
 */
package com.example.xinfengis.activities.quan;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.QuanApi;
import com.example.schoolserver.SchoolData;
import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuanConterActivityTest extends QuanTestBase {

	/** The page's goToMessage(userID) opens the user's page: counts, posts by pages, a post opens; deleting it there reloads the page. */
	@Test
	public void userPageCountsPagesAndReloadsAfterADeletedPost() throws Exception {
		// Ten new posts plus the user's one fixture post make 11, and the first page shows 10.
		for (int i = 1; i <= 10; i++) {
			publish("1001_1234", "1", "通知" + i);
		}
		// This one like is what comment_content counts. It sits on talkid 1, the post deleted
		// later, so the count falls from 1 to 0.
		call("changeZan.view", "talkid=1&userid=1001_1234001&type=0");
		bridge.goToMessage("1001_1234");
		final QuanConterActivity page = next(host, QuanConterActivity.class);
		final PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.user_quan_list);
		final ListView list = ptr.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		assertEquals("王老师的圈子", text(page, R.id.title));
		assertEquals("王老师", text(page, R.id.user_name));
		assertEquals("11", text(page, R.id.quan_content));
		assertEquals("1", text(page, R.id.comment_content));
		// The newest post comes first, so row 0 is the last one published.
		assertEquals("通知10", text(row(list, 0), R.id.content));

		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		settle();
		pull(ptr, false);
		// The pull-up adds the eleventh post, the fixture post, at row 10.
		waitFor(() -> rows(list) == 11);
		assertEquals("明天上午开家长会", text(row(list, 10), R.id.content));

		// the oldest post opens its detail; deleting it there answers RESULT_OK and the page reloads
		int position = 10 + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
		// The page opens the detail for a result with request code 1040, passing the post's
		// talkid.
		assertEquals(1040, opened.requestCode);
		assertEquals("1", opened.intent.getStringExtra("talkid"));
		// The detail is built by hand from the captured intent, because the started intent is only
		// recorded.
		QuanItemDeatilsActivity detail = Robolectric.buildActivity(QuanItemDeatilsActivity.class, opened.intent).setup().get();
		waitFor(() -> "明天上午开家长会".equals(text(detail, R.id.tv_content)));
		detail.findViewById(R.id.delete_quanzi).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Handing RESULT_OK back to the page makes it reload: 10 posts, and no like left to count.
		shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> "10".equals(text(page, R.id.quan_content)));
		assertEquals("0", text(page, R.id.comment_content));
		assertEquals(10, rows(list));
	}

	/** A post's content image shows in the text once it has loaded. */
	@Test
	public void contentImageShowsInThePostText() throws Exception {
		// The bytes come from the app's own drawable, so the server returns a real PNG.
		final byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/vip.png"));
		server.path("/pic.png", r -> new SchoolServer.Reply(200, "image/png", png));
		// a stored post whose content holds an image
		SchoolData.QuanPost post = new SchoolData.QuanPost();
		post.school = "1001";
		post.user = "1234";
		post.area = "1";
		post.content = "看<img src=\"http://127.0.0.1:8084/pic.png\">";
		post.time = "2026-03-04 09:00:00";
		server.data().quanPosts.add(post);
		QuanApi.register(server);
		bridge.goToMessage("1001_1234");
		QuanConterActivity page = next(host, QuanConterActivity.class);
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.user_quan_list)).getRefreshableView();
		// The page shows the added post and the user's fixture post, and the added one is row 0.
		waitFor(() -> rows(list) == 2);
		TextView content = (TextView) row(list, 0).findViewById(R.id.content);
		// The image loads after the text is bound, so the test polls until exactly one ImageSpan
		// is present and its drawable's bounds are 48 wide.
		waitFor(() -> {
			ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
			return images.length == 1 && images[0].getDrawable().getBounds().width() == 48;
		});
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
