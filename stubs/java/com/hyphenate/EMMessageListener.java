// Stand-in for the chat SDK's message listener (com.hyphenate.EMMessageListener): told of the
// messages the chat client stand-in receives.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);

	void onCmdMessageReceived(List<EMMessage> messages);
}
