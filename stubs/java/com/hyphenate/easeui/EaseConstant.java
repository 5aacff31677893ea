// Replacement for EaseUI's constants (com.hyphenate.easeui.EaseConstant): the chat extras and the
// shared state the app reads and writes.
package com.hyphenate.easeui;

public class EaseConstant {
	public static final String EXTRA_CHAT_TYPE = "chatType";
	public static final String EXTRA_USER_ID = "userId";
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/** Sender identity stamped on each outgoing message. */
	public static final String MESSAGE_ATTR_USER_ID = "ChatUserId";
	public static final String MESSAGE_ATTR_USER_NICK = "ChatUserNick";
	public static final String MESSAGE_ATTR_USER_PIC = "ChatUserPic";
	public static final String MESSAGE_ATTR_IS_REVOKE = "key_isRevoke";
	public static final String ACTION_REVOKE = "REVOKE_FLAG";

	/** Whether the signed-in user administers the open group chat (set from the server). */
	public static boolean isAdmin = false;
	/** Unread messages over all conversations. */
	public static int TOTAL_UNREAD_NO = 0;
}
