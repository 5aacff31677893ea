// Stand-in for the chat SDK's chat manager (com.hyphenate.chat.EMChatManager): one account's
// conversations, kept in process. A sent message is stored in its conversation; messages from
// others arrive only through EMChatService.deliver.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	/**
	 * Listeners live in one static list shared by every per-account manager, so a listener added
	 * before login still hears messages after the signed-in account changes; EMClient.init clears
	 * the list.
	 */
	private static final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();

	private final EMClient client;
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	/** The conversation with this id, if there is one. */
	public synchronized EMConversation getConversation(String id) {
		return conversations.get(id);
	}

	public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
			boolean createIfNotExists) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null && createIfNotExists) {
			conversation = new EMConversation(id, type);
			conversations.put(id, conversation);
		}
		return conversation;
	}

	/** The unread messages of all conversations. */
	public synchronized int getUnreadMessageCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return Collections.unmodifiableMap(new LinkedHashMap<String, EMConversation>(conversations));
	}

	/** Keeps the message in its conversation; command messages are passed on, not kept. */
	public void sendMessage(EMMessage message) {
		// Nothing leaves the process: the message only lands in the local conversation and reaches
		// no other account, unlike the SDK, which sends it to the server.
		if (message.getFrom() == null) {
			message.setFrom(client.getCurrentUser());
		}
		if (message.getType() == EMMessage.Type.CMD) {
			return;
		}
		conversationFor(message).appendMessage(message);
	}

	void receive(EMMessage message) {
		List<EMMessage> received = new ArrayList<EMMessage>();
		received.add(message);
		if (message.getType() == EMMessage.Type.CMD) {
			for (EMMessageListener listener : listeners()) {
				listener.onCmdMessageReceived(received);
			}
			return;
		}
		conversationFor(message).appendMessage(message);
		for (EMMessageListener listener : listeners()) {
			listener.onMessageReceived(received);
		}
	}

	private EMConversation conversationFor(EMMessage message) {
		return getConversation(message.conversationId(),
				message.getChatType() == EMMessage.ChatType.GroupChat
						? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat,
				true);
	}

	public void addMessageListener(EMMessageListener listener) {
		synchronized (messageListeners) {
			if (!messageListeners.contains(listener)) {
				messageListeners.add(listener);
			}
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		synchronized (messageListeners) {
			messageListeners.remove(listener);
		}
	}

	static void clearMessageListeners() {
		synchronized (messageListeners) {
			messageListeners.clear();
		}
	}

	private static List<EMMessageListener> listeners() {
		synchronized (messageListeners) {
			return new ArrayList<EMMessageListener>(messageListeners);
		}
	}
}
