// Replacement for EaseUI's custom row provider (com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider):
// lets the chat screen choose its own rows. Type 0 means the default row; a null row too.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
	/** How many custom types there are; getCustomChatRowType returns 1 to this count for them. */
	int getCustomChatRowTypeCount();

	int getCustomChatRowType(EMMessage message);

	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
