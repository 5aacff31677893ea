/*
 * Tests QuanActivity, the school's post feed, which the web page's gotoMyIS bridge call opens,
 * using the server and fixtures from QuanTestBase. openFeed waits for a given number of posts,
 * rows counts adapter items without header and footer views, and pullUp scrolls to the last post
 * and pulls up to load the next page. The tests cover the area popup filter, paging through
 * pageNo, liking, commenting, replying and deleting. They also cover opening the chat page from an
 * avatar or from a commenter's name. Server-side effects are checked both through server.lastCall
 * and through direct call requests to the quan API.
 */
package com.example.xinfengis.activities.quan;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * host, bridge, server, publish and call are used here without being declared in this class.
 */
@RunWith(RobolectricTestRunner.class)
public class QuanActivityTest extends QuanTestBase {

	/**
	 * feed, ptr and list are set only by openFeed, so each test calls openFeed before using them.
	 */
	private QuanActivity feed;
	private PullToRefreshListView ptr;
	private ListView list;

	/** The web page's gotoMyIS("…message/messageListAll.view") opens the feed; it shows "count" posts. */
	private void openFeed(final int count) throws Exception {
		bridge.gotoMyIS("phone/message/messageListAll.view");
		feed = next(host, QuanActivity.class);
		ptr = (PullToRefreshListView) feed.findViewById(R.id.list_quanzi);
		list = ptr.getRefreshableView();
		waitFor(() -> rows() == count);
	}

	private int rows() {
		// Only post rows are counted. For example, an adapter count of 12 with one header and one
		// footer gives 10 posts.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** scrolls to the list's end and pulls up */
	private void pullUp() throws Exception {
		// count minus footers minus 1 is the last post row. pull with false pulls up from the end,
		// and pull with true, used later, pulls down from the top.
		list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
		settle();
		pull(ptr, false);
	}

	@Test
	public void feedShowsTheSchoolsPostsAndThePickedArea() throws Exception {
		openFeed(2);
		assertEquals("全部", text(feed, R.id.title));
		assertTrue(texts(row(list, 0)).contains("今天的运动会真精彩"));
		assertTrue(texts(row(list, 1)).contains("明天上午开家长会"));
		// userid is the school id and the user id joined by an underscore.
		assertEquals("1001_1234", server.lastCall(Q + "getMessageList.view").param("userid"));

		feed.findViewById(R.id.title).performClick();
		PopupWindow popup = popup();
		ListView areas = (ListView) popup.getContentView();
		// The popup offers 4 areas. Item 1 leaves one post, and item 3 leaves none, which brings
		// up the no-more-data toast.
		assertEquals(4, areas.getAdapter().getCount());
		shadowOf(areas).performItemClick(1);
		waitFor(() -> rows() == 1);
		assertEquals("一年级", text(feed, R.id.title));
		assertTrue(texts(row(list, 0)).contains("明天上午开家长会"));

		feed.findViewById(R.id.title).performClick();
		areas = (ListView) popup().getContentView();
		shadowOf(areas).performItemClick(3);
		waitFor(() -> rows() == 0);
		assertEquals("暂无更多数据", toast());
	}

	@Test
	public void pullUpPagesOnAndPullDownStartsAgain() throws Exception {
		// Eleven posts are added to the two fixture posts, 13 in all, and the first page shows 10.
		for (int i = 1; i <= 11; i++) {
			publish("1001_1234001", "2", "第" + i + "条");
		}
		openFeed(10);
		pullUp();
		// The first pull-up asks for pageNo 1 and gets the other 3. The second asks for pageNo 2,
		// finds nothing, keeps 13 rows and shows the toast.
		waitFor(() -> rows() == 13);
		assertEquals("1", server.lastCall(Q + "getMessageList.view").param("pageNo"));
		pullUp();
		waitFor(() -> "2".equals(server.lastCall(Q + "getMessageList.view").param("pageNo")));
		settle();
		assertEquals(13, rows());
		assertEquals("暂无更多数据", toast());

		list.setSelection(0);
		settle();
		// Pulling down starts again at pageNo 0, so only the first page of 10 is left.
		pull(ptr, true);
		waitFor(() -> rows() == 10);
		assertEquals("0", server.lastCall(Q + "getMessageList.view").param("pageNo"));
	}

	/** Like and take it back, comment, answer another's comment, delete one's own comment and one's own post. */
	@Test
	public void likeCommentReplyAndDeleteInTheFeed() throws Exception {
		// The student's comment on post 2 is added before the feed opens, so there is a comment by
		// someone else to answer. An empty touserid makes it a plain comment.
		call("addComment.view", "talkid=2&userid=1001_1234001&touserid=&content=" + java.net.URLEncoder.encode("谢谢", "UTF-8"));
		openFeed(2);
		View post = row(list, 0);
		post.findViewById(R.id.praise_btn).performClick();
		// The button and the like line change at once, before the server call is seen. changeZan
		// type 0 is a like and type 1 takes it back.
		assertEquals("已赞", text(post, R.id.praise_btn));
		assertEquals("王老师教师等1人已赞", text(post, R.id.tv_praise));
		waitFor(() -> server.lastCall(Q + "changeZan.view") != null);
		assertEquals("0", server.lastCall(Q + "changeZan.view").param("type"));
		post.findViewById(R.id.praise_btn).performClick();
		assertEquals("点赞", text(post, R.id.praise_btn));
		waitFor(() -> "1".equals(server.lastCall(Q + "changeZan.view").param("type")));

		// a comment on the post
		post.findViewById(R.id.add_comment_btn).performClick();
		settle();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.articleReplyBox).getVisibility());
		((EditText) feed.findViewById(R.id.et_comment)).setText("真棒");
		feed.findViewById(R.id.btn_send_comment).performClick();
		waitFor(() -> texts(row(list, 0)).contains("王老师教师: 真棒"));
		// A comment sent from the post's own button goes to nobody, so touserid is empty.
		assertEquals("", server.lastCall(Q + "addComment.view").param("touserid"));

		// a tap on another's comment answers its writer
		ListView comments = (ListView) row(list, 0).findViewById(R.id.list_comment);
		// Index 0 is the student's comment. A tap past the writer's name answers it and sets the
		// reply hint.
		tapEnd(comments, 0);
		settle();
		assertEquals("回复李明:", ((EditText) feed.findViewById(R.id.et_comment)).getHint().toString());
		((EditText) feed.findViewById(R.id.et_comment)).setText("不客气");
		feed.findViewById(R.id.btn_send_comment).performClick();
		waitFor(() -> texts(row(list, 0)).contains("王老师教师 回复 李明: 不客气"));
		assertEquals("1001_1234001", server.lastCall(Q + "addComment.view").param("touserid"));

		// a tap on one's own comment offers to delete it
		comments = (ListView) row(list, 0).findViewById(R.id.list_comment);
		// Index 1 is one's own "真棒", which sits between the student's comment and the reply.
		tapEnd(comments, 1);
		settle();
		TextView delete = (TextView) popup().getContentView();
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// The comment is removed from the row before deleteComment reaches the server.
		assertTrue(!texts(row(list, 0)).contains("真棒"));
		waitFor(() -> server.lastCall(Q + "deleteComment.view") != null);
		settle();
		assertTrue(call("getMessageDetail.view", "talkid=2&userid=1001_1234").contains("不客气"));
		assertTrue(!call("getMessageDetail.view", "talkid=2&userid=1001_1234").contains("真棒"));

		// one's own post: delete after confirming
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete_quanzi).getVisibility());
		row(list, 1).findViewById(R.id.delete_quanzi).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// One row is left right after the confirm, before deleteMessage is seen on the server.
		assertEquals(1, rows());
		waitFor(() -> server.lastCall(Q + "deleteMessage.view") != null);
		settle();
		assertTrue(call("getMessageList.view", "userid=1001_1234&area=-1&pageNo=0").contains("运动会"));
		assertTrue(!call("getMessageList.view", "userid=1001_1234&area=-1&pageNo=0").contains("家长会"));
	}

	/** A tap on a writer's avatar, or on a commenter's name, opens the chat page with that user, named by the user's own id. */
	@Test
	public void chatWithAWriterOrCommenter() throws Exception {
		call("addComment.view", "talkid=1&userid=1001_1234001F1&touserid=&content=" + java.net.URLEncoder.encode("收到", "UTF-8"));
		openFeed(2);
		row(list, 0).findViewById(R.id.img_head).performClick();
		Intent chat = shadowOf(feed).getNextStartedActivity();
		assertEquals(ISFirstWebviewActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("gotoHxSingleChat.view", chat.getStringExtra("viewname"));
		// The chat id is the writer's full user id, here the student's, not the logged-in user.
		assertTrue(chat.getStringExtra("param").startsWith("&huanxinID=1001_1234001&huanxinNick=李明学生&"));

		TextView comment = (TextView) ((ListView) row(list, 1).findViewById(R.id.list_comment)).getChildAt(0).findViewById(R.id.comment_text);
		// x = 2 lands on the start of the text, the commenter's name, so the tap opens the chat
		// instead of a reply.
		tap(comment, 2, comment.getHeight() / 2f);
		chat = shadowOf(feed).getNextStartedActivity();
		assertEquals("gotoHxSingleChat.view", chat.getStringExtra("viewname"));
		assertTrue(chat.getStringExtra("param").startsWith("&huanxinID=1001_1234001F1&huanxinNick=李明家长&"));
	}

	/** taps the end of a comment's text (past the writer's name) */
	private static void tapEnd(ListView comments, int index) {
		TextView text = (TextView) comments.getChildAt(index).findViewById(R.id.comment_text);
		// The tap lands 2 pixels inside the right edge and halfway down, past the name.
		tap(text, text.getWidth() - 2, text.getHeight() / 2f);
	}
}
