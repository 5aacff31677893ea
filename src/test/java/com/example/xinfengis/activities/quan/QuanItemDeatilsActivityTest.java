/*
 * Tests QuanItemDeatilsActivity, one post's detail, reached the way the app reaches it.
 * goToMessage opens the student's page, and the intent that the first post's click starts is built
 * into the detail by an ActivityController, kept in screen so a test can destroy it. The detail's
 * list has the likers row first, then one row per comment. The tests cover like, comment, reply to
 * the writer's comment and deleting one's own comment. They also cover opening chat from a
 * commenter's or a liker's avatar, the toast for a failed like, and a comment answer that arrives
 * after the screen is gone.
 */
package com.example.xinfengis.activities.quan;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuanItemDeatilsActivityTest extends QuanTestBase {

	private ActivityController<QuanItemDeatilsActivity> screen;
	private QuanItemDeatilsActivity detail;
	private ListView zanAndComments;

	/** A student's post, opened from the student's page as the app does. */
	private void openStudentsPost() throws Exception {
		bridge.goToMessage("1001_1234001");
		QuanConterActivity page = next(host, QuanConterActivity.class);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.findViewById(R.id.user_quan_list)).getRefreshableView();
		// This waits until at least one post row exists beyond the header and footer views.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The captured intent is built and set up by hand, and the controller is kept for the
		// lifecycle calls in commentAnsweredAfterLeavingTheDetail.
		screen = Robolectric.buildActivity(QuanItemDeatilsActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup();
		detail = screen.get();
		zanAndComments = (ListView) detail.findViewById(R.id.lv_zan_comment);
		// The writer's name appearing shows that the detail has loaded.
		waitFor(() -> "李明".equals(text(detail, R.id.tv_name)));
	}

	/** Like, comment, answer the writer's comment, a tap on one's own comment deletes it. */
	@Test
	public void likeCommentReplyAndDeleteOnTheDetail() throws Exception {
		call("addComment.view", "talkid=2&userid=1001_1234001&touserid=&content=" + java.net.URLEncoder.encode("谢谢", "UTF-8"));
		openStudentsPost();
		assertEquals("今天的运动会真精彩", text(detail, R.id.tv_content));
		// The logged-in user did not write this post, so the delete button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.delete_quanzi).getVisibility());
		assertEquals("点赞", text(detail, R.id.praise_btn));

		detail.findViewById(R.id.praise_btn).performClick();
		assertEquals("已赞", text(detail, R.id.praise_btn));
		waitFor(() -> server.lastCall(Q + "changeZan.view") != null);
		settle();
		// The stored post reports the like, which shows that changeZan reached the server and not
		// only the button label.
		assertTrue(call("getMessageDetail.view", "talkid=2&userid=1001_1234").contains("\"iIsZan\":true"));

		detail.findViewById(R.id.add_comment_btn).performClick();
		// The plain 评论 hint means the comment goes to nobody.
		assertEquals("评论", ((EditText) detail.findViewById(R.id.et_comment)).getHint().toString());
		send("好样的");
		// rows: the likers, the writer's comment, then the new one
		waitFor(() -> zanAndComments.getAdapter().getCount() == 3);
		assertEquals("好样的", text(commentRow(2), R.id.tv_reply_content));

		// Item 1 is the student's comment. Clicking it sets the reply hint, and the reply's
		// touserid is the student's id.
		shadowOf(zanAndComments).performItemClick(1);
		assertEquals("回复李明:", ((EditText) detail.findViewById(R.id.et_comment)).getHint().toString());
		send("不客气");
		waitFor(() -> zanAndComments.getAdapter().getCount() == 4);
		assertTrue(text(commentRow(3), R.id.tv_reply_content).contains("不客气"));
		assertEquals("1001_1234001", server.lastCall(Q + "addComment.view").param("touserid"));

		// Item 2 is one's own "好样的", so the click offers delete instead of a reply.
		shadowOf(zanAndComments).performItemClick(2);
		TextView delete = (TextView) popup().getContentView();
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// The row is removed locally at once, before deleteComment is seen on the server.
		assertEquals(3, zanAndComments.getAdapter().getCount());
		waitFor(() -> server.lastCall(Q + "deleteComment.view") != null);
		settle();
		String stored = call("getMessageDetail.view", "talkid=2&userid=1001_1234");
		assertTrue(stored.contains("不客气") && !stored.contains("好样的"));
	}

	/** On the detail a commenter's avatar and a liker's avatar open the chat page with that user. */
	@Test
	public void chatWithACommenterOrALiker() throws Exception {
		call("addComment.view", "talkid=2&userid=1001_1234001F1&touserid=&content=" + java.net.URLEncoder.encode("加油", "UTF-8"));
		call("changeZan.view", "talkid=2&userid=1001_1234001&type=0");
		openStudentsPost();
		waitFor(() -> zanAndComments.getAdapter().getCount() == 2);
		commentRow(1).findViewById(R.id.user_head).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals("gotoHxSingleChat.view", chat.getStringExtra("viewname"));
		assertTrue(chat.getStringExtra("param").startsWith("&huanxinID=1001_1234001F1&huanxinNick=李明家长&"));

		GridView likers = (GridView) commentRow(0).findViewById(R.id.zan_user_list);
		// A fresh likers cell is built through getView. Its image opens chat with the first liker,
		// the student, who liked the post before it was opened.
		likers.getAdapter().getView(0, null, likers).findViewById(R.id.image_grid_40).performClick();
		chat = shadowOf(detail).getNextStartedActivity();
		assertEquals("gotoHxSingleChat.view", chat.getStringExtra("viewname"));
		assertTrue(chat.getStringExtra("param").startsWith("&huanxinID=1001_1234001&huanxinNick=李明学生&"));
	}

	/** A like the server cannot take tells the user so. */
	@Test
	public void likeThatFailsSaysSo() throws Exception {
		openStudentsPost();
		// The server is stopped only after the detail has loaded, so only the like request fails.
		SchoolServer.stop();
		detail.findViewById(R.id.praise_btn).performClick();
		waitFor(() -> "点赞失败".equals(toast()));
	}

	/** A comment whose answer comes only after the user left the detail: the answer finds no screen and nothing fails. */
	@Test
	public void commentAnsweredAfterLeavingTheDetail() throws Exception {
		openStudentsPost();
		final CountDownLatch left = new CountDownLatch(1);
		final CountDownLatch answered = new CountDownLatch(1);
		// The handler holds the reply until the screen is destroyed, then answers 500 and counts
		// down answered so the test can wait for it.
		server.path(Q + "addComment.view", r -> {
			left.await();
			answered.countDown();
			return SchoolServer.Reply.status(500, "busy");
		});
		detail.findViewById(R.id.add_comment_btn).performClick();
		send("好样的");
		// The detail is destroyed while the comment request is still blocked.
		screen.pause().stop().destroy();
		left.countDown();
		waitFor(() -> answered.getCount() == 0);
		// settle lets the app handle the late failure. The test passes as long as nothing throws.
		settle();
	}

	private void send(String comment) {
		((EditText) detail.findViewById(R.id.et_comment)).setText(comment);
		detail.findViewById(R.id.btn_send_comment).performClick();
	}

	private View commentRow(int position) {
		// A null convertView makes getView build a fresh row from the adapter's current data.
		return zanAndComments.getAdapter().getView(position, null, zanAndComments);
	}
}
