// Replacement for EaseUI's message adapter (com.hyphenate.easeui.adapter.EaseMessageAdapter): the
// messages of one conversation of the chat client, as rows (custom rows from the provider, text
// rows otherwise). refresh() reloads them.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseMessageAdapter extends BaseAdapter {
	private static final int TYPE_RECEIVED_TEXT = 0;
	private static final int TYPE_SENT_TEXT = 1;

	private final Context context;
	private final String conversationId;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private EaseCustomChatRowProvider customRowProvider;
	private EaseChatRow.MessageListItemClickListener itemClickListener;

	public EaseMessageAdapter(Context context, String conversationId) {
		this.context = context;
		this.conversationId = conversationId;
		loadMessages();
	}

	public void setCustomChatRowProvider(EaseCustomChatRowProvider customRowProvider) {
		this.customRowProvider = customRowProvider;
	}

	public void setItemClickListener(EaseChatRow.MessageListItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void loadMessages() {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
		messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
	}

	public void refresh() {
		loadMessages();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This stub has only two built-in row types, received and sent text, so any message without a
	 * custom row is drawn as a text row, while EaseUI's adapter has its own rows for image, voice,
	 * video, file and location messages.
	 */
	@Override
	public int getViewTypeCount() {
		return 2 + (customRowProvider == null ? 0 : customRowProvider.getCustomChatRowTypeCount());
	}

	private int customType(EMMessage message) {
		return customRowProvider == null ? 0 : customRowProvider.getCustomChatRowType(message);
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		int custom = customType(message);
		if (custom > 0) {
			return TYPE_SENT_TEXT + custom;
		}
		return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_RECEIVED_TEXT : TYPE_SENT_TEXT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		EaseChatRow row = (EaseChatRow) convertView;
		if (row == null) {
			if (customType(message) > 0) {
				row = customRowProvider.getCustomChatRow(message, position, this);
			}
			if (row == null) {
				row = new EaseChatRowText(context, message, position, this);
			}
		}
		row.setUpView(message, position, itemClickListener);
		return row;
	}
}
