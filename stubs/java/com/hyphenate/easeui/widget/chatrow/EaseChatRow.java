// Replacement for EaseUI's chat row (com.hyphenate.easeui.widget.chatrow.EaseChatRow): one message
// in the chat list. A subclass inflates its layout into the row and fills it; the row shows the
// sender's picture and nick (the ChatUserPic/ChatUserNick attributes) where the layout has
// iv_userhead / tv_userid, and routes clicks on the bubble (R.id.bubble, else the whole row) and
// the picture to the chat's listener, then to the row's own onBubbleClick/onBubbleLongClick.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;

public abstract class EaseChatRow extends LinearLayout {

	/** What the chat does with clicks on a row; true means handled, so the row does nothing more. */
	public interface MessageListItemClickListener {
		boolean onBubbleClick(EMMessage message);

		boolean onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(EMMessage message);

		void onUserAvatarLongClick(EMMessage message);
	}

	protected LayoutInflater inflater;
	protected Context context;
	protected BaseAdapter adapter;
	protected EMMessage message;
	protected int position;
	protected ImageView userAvatarView;
	protected TextView usernickView;
	protected View bubbleLayout;
	protected MessageListItemClickListener itemClickListener;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		setOrientation(VERTICAL);
		onInflateView();
		userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
		usernickView = (TextView) findViewById(R.id.tv_userid);
		bubbleLayout = findViewById(R.id.bubble);
		onFindViewById();
	}

	/** Shows the message at this position (rows are reused for other messages). */
	public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
		this.message = message;
		this.position = position;
		this.itemClickListener = itemClickListener;
		if (usernickView != null) {
			usernickView.setText(message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_NICK,
					message.getFrom() == null ? "" : message.getFrom()));
		}
		if (userAvatarView != null) {
			EaseUserUtils.setISUserAvater(context,
					message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_PIC, ""), userAvatarView);
		}
		onSetUpView();
		setClickListener();
	}

	private void setClickListener() {
		View bubble = bubbleLayout != null ? bubbleLayout : this;
		bubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
					onBubbleClick();
				}
			}
		});
		bubble.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemClickListener == null || !itemClickListener.onBubbleLongClick(message)) {
					onBubbleLongClick();
				}
				return true;
			}
		});
		if (userAvatarView != null) {
			userAvatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserAvatarClick(message);
					}
				}
			});
			userAvatarView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserAvatarLongClick(message);
					}
					return true;
				}
			});
		}
	}

	/** Inflates the row's layout into this row; message is already set. */
	protected abstract void onInflateView();

	protected abstract void onFindViewById();

	/** Called when the message's state changes after it is shown. */
	protected abstract void onUpdateView();

	protected abstract void onSetUpView();

	protected abstract void onBubbleClick();

	protected abstract void onBubbleLongClick();
}
