/*
 * A ListView that shows EMGroup entries through a GroupAdapter. The constructors read colors and
 * text sizes from styled attributes, but items only appear once init(list) has built the adapter,
 * which getItem and filter both need. refresh() posts a message to an inner Handler, which calls
 * notifyDataSetChanged on the adapter. A refresh requested while one is still pending is dropped,
 * so bursts of calls collapse into one redraw.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class EaseGroupList extends ListView {
	protected Context context;
	protected List<EMGroup> groups;
	private EaseGoupListHelper groupListHelper;
	protected GroupAdapter adapter;
	protected final int MSG_REFRESH_ADAPTER_DATA = 0;
	protected List<EMGroup> passedListRef = null;

	// color and font
	protected int primarySize;
	protected int secondarySize;
	protected float timeSize;
	protected int primaryColor;
	protected int secondaryColor;
	protected int timeColor;

	public EaseGroupList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.groups = new ArrayList<EMGroup>();
		this.passedListRef = null;
		init(context, attrs);
	}

	public EaseGroupList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.groups = new ArrayList<EMGroup>();
		this.passedListRef = null;
		init(context, attrs);
	}

	/**
	 * Shared by both constructors so that each view starts with the same styling values.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;

		// get theme from attributes
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseConversationList);
		// Attributes are read by index within the EaseConversationList styleable, so 0 to 5 must
		// keep their order there; colors fall back to library color resources.
		primaryColor = ta.getColor(0, context.getResources().getColor(R.color.list_itease_primary_color));
		secondaryColor = ta.getColor(1, context.getResources().getColor(R.color.list_itease_secondary_color));
		timeColor = ta.getColor(2, context.getResources().getColor(R.color.list_itease_secondary_color));
		// Sizes default to 0 when the attribute is absent.
		primarySize = ta.getDimensionPixelSize(3, 0);
		secondarySize = ta.getDimensionPixelSize(4, 0);
		timeSize = ta.getDimension(5, 0);
		ta.recycle();
	}

	public void init(List<EMGroup> groupList) {
		init(groupList, null);
	}

	/**
	 * Each call replaces the adapter with a new GroupAdapter over the given list reference, so a
	 * later call drops any filter state held by the old adapter.
	 */
	public void init(List<EMGroup> groupList,
					 EaseGoupListHelper userListHelperHelper) {
			groups = groupList;
		// A null helper keeps whatever helper was set before, which is how the one-argument
		// overload leaves it untouched.
		if (userListHelperHelper != null) {
			this.groupListHelper = userListHelperHelper;
		}

		adapter = new GroupAdapter(context, 0,  groups);
		setAdapter(adapter);
	}

	public EMGroup getItem(int position) {
		return adapter.getItem(position);
	}

	public void refresh() {
		// Skipping the send while a message is queued merges several refresh() calls made in the
		// same loop pass into one notifyDataSetChanged.
		if (!handler.hasMessages(MSG_REFRESH_ADAPTER_DATA)) {
			handler.sendEmptyMessage(MSG_REFRESH_ADAPTER_DATA);
		}
	}

	/**
	 * Created with no Looper argument, so it runs messages on the looper of the thread that
	 * constructs the view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
				case MSG_REFRESH_ADAPTER_DATA:
					// Guards against a refresh() arriving before init(list) has created the
					// adapter.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
			}
		};
	};


	/**
	 * Needs init(list) first, since adapter is null until then.
	 */
	public void filter(CharSequence str) {
		adapter.getFilter().filter(str);
	}

	/**
	 * set group list helper
	 */
	public void setGroupListHelper(EaseGoupListHelper listHelper) {
		groupListHelper = listHelper;
	}

	public interface EaseGoupListHelper {

		/**
		 * get the secondary text of an item
		 *
		 * @param message --the message the text is taken from
		 */
		String onSetItemSecondaryText(EMMessage message);
	}
}
