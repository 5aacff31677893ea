// Stand-in for the chat SDK's group manager (com.hyphenate.chat.EMGroupManager): the groups of the
// signed-in account, as EMChatService holds them.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private final EMClient client;

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	public List<EMGroup> getAllGroups() {
		String user = client.getCurrentUser();
		return user == null ? new ArrayList<EMGroup>() : EMChatService.groupsOf(user);
	}

	public EMGroup getGroup(String groupId) {
		return EMChatService.group(groupId);
	}
}
