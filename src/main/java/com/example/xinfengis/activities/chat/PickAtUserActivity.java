/*
 * Builds the list of names offered after typing "@" in a group chat and returns the tapped one to
 * the caller. The group's members come from the local group data, and each display name is found
 * by scanning the group conversation's loaded messages for one whose ChatUserId attribute matches
 * the member. The same names list backs both the adapter and the click handler, so each list
 * position maps directly to an entry.
 */
package com.example.xinfengis.activities.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入“@”时选择要@的群成员：第一项为全部成员，其后为群里除自己外的成员（昵称取自其在群里消息的ChatUserNick，没有则为ID）。
 * 选中后以RESULT_OK返回，extra "username" 为要填入输入框的名字（不含@）
 */
public class PickAtUserActivity extends BaseActivitySimple {
	/**
	 * Shared by the adapter and the click listener; index 0 is always the all-members label, even
	 * when the group is not found.
	 */
	private final List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pick_at_user);

		String groupId = getIntent().getStringExtra("groupId");
		names.add(getString(R.string.all_members));
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		if (group != null) {
			String me = EMClient.getInstance().getCurrentUser();
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
			for (String member : group.getMembers()) {
				if (!member.equals(me)) {
					String name = member;
					// Every matching message overwrites the name, so the last match in
					// getAllMessages order wins; with no conversation or no match, the member ID
					// is kept.
					for (EMMessage message : conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages()) {
						if (member.equals(message.getStringAttribute("ChatUserId", ""))) {
							name = message.getStringAttribute("ChatUserNick", member);
						}
					}
					names.add(name);
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing row 0 returns the all-members label text itself as the username.
				setResult(RESULT_OK, new Intent().putExtra("username", names.get(position)));
				finish();
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
