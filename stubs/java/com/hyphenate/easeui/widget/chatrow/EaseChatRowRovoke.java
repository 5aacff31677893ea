// Replacement for the recalled-message row (com.hyphenate.easeui.widget.chatrow.EaseChatRowRovoke):
// in place of a recalled message, a line saying who recalled it.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;

public class EaseChatRowRovoke extends EaseChatRow {
	private TextView revokeView;

	public EaseChatRowRovoke(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		inflater.inflate(R.layout.ease_row_revoke, this);
	}

	@Override
	protected void onFindViewById() {
		revokeView = (TextView) findViewById(R.id.tv_revoke);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		if (message.direct() == EMMessage.Direct.SEND) {
			revokeView.setText(R.string.ease_revoke_by_me);
		} else {
			String nick = message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_NICK,
					message.getFrom() == null ? "" : message.getFrom());
			revokeView.setText(context.getString(R.string.ease_revoke_by_other, nick));
		}
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onBubbleLongClick() {
	}
}
