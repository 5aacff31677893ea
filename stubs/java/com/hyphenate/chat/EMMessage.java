// Stand-in for the chat SDK's message (com.hyphenate.chat.EMMessage): a message kept in process by
// the chat client stand-in, with its body, sender, receiver, chat type and string attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	/**
	 * Only text and command messages exist in this stub, while the SDK's Type also has image,
	 * voice, video, location and file kinds.
	 */
	public enum Type { TXT, CMD }

	public enum Direct { SEND, RECEIVE }

	/**
	 * This stub has no ChatRoom type, unlike the SDK's ChatType.
	 */
	public enum ChatType { Chat, GroupChat }

	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

	private final Type type;
	private final Direct direct;
	private ChatType chatType = ChatType.Chat;
	private EMMessageBody body;
	private String from;
	private String to;
	private String msgId = String.valueOf(NEXT_ID.incrementAndGet());
	private long msgTime = System.currentTimeMillis();
	private boolean unread;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMClient.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		EMMessage message = createSendMessage(Type.TXT);
		message.addBody(new EMTextMessageBody(content));
		message.setTo(to);
		return message;
	}

	/** A message from someone else; EMChatService.deliver hands it to the signed-in client. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.unread = true;
		return message;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The peer of a one-to-one chat, or the group of a group chat. */
	public String conversationId() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		String value = attributes.get(name);
		return value == null ? defaultValue : value;
	}
}
