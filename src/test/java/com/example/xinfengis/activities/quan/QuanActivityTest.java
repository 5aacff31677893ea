package com.example.xinfengis.activities.quan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.xinfengis.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuanActivityTest extends QuanTestBase {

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
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** scrolls to the list's end and pulls up */
	private void pullUp() throws Exception {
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
		assertEquals("1001_1234", server.lastCall("/isedu/message/getMessageList.view").param("userid"));

		feed.findViewById(R.id.title).performClick();
		PopupWindow popup = popup();
		ListView areas = (ListView) popup.getContentView();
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
		for (int i = 1; i <= 11; i++) {
			publish("1001_1234001", "2", "第" + i + "条");
		}
		openFeed(10);
		pullUp();
		waitFor(() -> rows() == 13);
		assertEquals("1", server.lastCall("/isedu/message/getMessageList.view").param("pageNo"));
		pullUp();
		waitFor(() -> "2".equals(server.lastCall("/isedu/message/getMessageList.view").param("pageNo")));
		settle();
		assertEquals(13, rows());
		assertEquals("暂无更多数据", toast());

		list.setSelection(0);
		settle();
		pull(ptr, true);
		waitFor(() -> rows() == 10);
		assertEquals("0", server.lastCall("/isedu/message/getMessageList.view").param("pageNo"));
	}
}
