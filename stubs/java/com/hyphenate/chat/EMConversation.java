// Stand-in for the chat SDK's conversation (com.hyphenate.chat.EMConversation): the messages of one
// peer or group, kept in process in time order, with the unread count and the local ext field.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType { Chat, GroupChat }

	public enum EMSearchDirection { UP, DOWN }

	private final String conversationId;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String extField;

	EMConversation(String conversationId, EMConversationType type) {
		this.conversationId = conversationId;
		this.type = type;
	}

	public String conversationId() {
		return conversationId;
	}

	public EMConversationType getType() {
		return type;
	}

	public boolean isGroup() {
		return type == EMConversationType.GroupChat;
	}

	public synchronized String getExtField() {
		return extField;
	}

	public synchronized void setExtField(String extField) {
		this.extField = extField;
	}

	synchronized void appendMessage(EMMessage message) {
		messages.add(message);
	}

	/**
	 * Every message kept for the conversation comes back, unlike the SDK, where this returns only
	 * the messages loaded into memory and older ones must be fetched from the local database.
	 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Up to maxCount messages sent before (UP) or after (DOWN) the given time, oldest first.
	 */
	public synchronized List<EMMessage> searchMsgFromDB(long timeStamp, int maxCount, EMSearchDirection direction) {
		List<EMMessage> found = new ArrayList<EMMessage>();
		if (direction == EMSearchDirection.UP) {
			for (int i = messages.size() - 1; i >= 0 && found.size() < maxCount; i--) {
				if (messages.get(i).getMsgTime() < timeStamp) {
					found.add(0, messages.get(i));
				}
			}
		} else {
			for (int i = 0; i < messages.size() && found.size() < maxCount; i++) {
				if (messages.get(i).getMsgTime() > timeStamp) {
					found.add(messages.get(i));
				}
			}
		}
		return found;
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId);
		if (message != null) {
			messages.remove(message);
		}
	}

	/** Replaces the kept message that has the same id. */
	public synchronized boolean updateMessage(EMMessage message) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(message.getMsgId())) {
				messages.set(i, message);
				return true;
			}
		}
		return false;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}
}
