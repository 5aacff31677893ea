// Stand-in for the chat server behind the chat SDK: the accounts and groups the school server
// stand-in registers (init.json, inintchatroom.json), held in process. No network is used. A
// message from someone else reaches the signed-in client only through deliver(), which a test
// calls; signInElsewhere() is the test's way to have an account signed in on another device.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatService {
	private static final Map<String, String> accounts = new LinkedHashMap<String, String>();
	private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	/** Registers an account, or sets a new password for a known one. */
	public static synchronized void registerAccount(String username, String password) {
		accounts.put(username, password);
	}

	public static synchronized boolean isRegistered(String username) {
		return accounts.containsKey(username);
	}

	static synchronized String passwordOf(String username) {
		return accounts.get(username);
	}

	/** Adds the account to the group, making the group first when it is new. */
	public static synchronized EMGroup joinGroup(String groupId, String groupName, String username) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId, groupName);
			groups.put(groupId, group);
		} else if (groupName != null) {
			group.setGroupName(groupName);
		}
		group.addMember(username);
		return group;
	}

	static synchronized EMGroup group(String groupId) {
		return groups.get(groupId);
	}

	static synchronized List<EMGroup> groupsOf(String username) {
		List<EMGroup> joined = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(username)) {
				joined.add(group);
			}
		}
		return joined;
	}

	/**
	 * Delivers a message from someone else (made with EMMessage.createReceiveMessage, with its sender
	 * set) to the signed-in client: a one-to-one message addressed to that account, or a group
	 * message for a group it belongs to. Returns false when nobody signed in receives it.
	 */
	public static boolean deliver(EMMessage message) {
		EMClient client = EMClient.getInstance();
		String user = client.getCurrentUser();
		if (user == null || !client.isConnected()) {
			return false;
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			EMGroup group = group(message.getTo());
			if (group == null || !group.getMembers().contains(user)) {
				return false;
			}
		} else if (!user.equals(message.getTo())) {
			return false;
		}
		client.chatManager().receive(message);
		return true;
	}

	/** The account signs in on another device: its client here is signed out and told so. */
	public static void signInElsewhere(String username) {
		EMClient client = EMClient.getInstance();
		if (username.equals(client.getCurrentUser()) && client.isConnected()) {
			client.disconnect(com.hyphenate.EMError.USER_LOGIN_ANOTHER_DEVICE);
		}
	}

	/** Forgets all accounts and groups (for tests). */
	public static synchronized void reset() {
		accounts.clear();
		groups.clear();
	}
}
