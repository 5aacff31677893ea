package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogincontroldemo.R;

/**
 * Lists the users (sessions) of the remote host with one checked; ok asks to switch to it.
 */
public class ConversationPopup extends XmlPopup {
	private final ListView listView;
	private UserItem[] users = new UserItem[0];
	private int curUserId = -1;

	public ConversationPopup(Activity activity) {
		super(activity, R.layout.remote_conversation, Gravity.CENTER, new int[] { R.id.btn_ok, R.id.btnClose });
		listView = (ListView) rootView.findViewById(R.id.remote_conversation_listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/** Shows users with the one whose id is curId checked (none if no user has it). */
	public void setData(int curId, UserItem[] items) {
		users = items == null ? new UserItem[0] : items;
		curUserId = curId;
		String[] names = new String[users.length];
		for (int i = 0; i < users.length; i++) {
			names[i] = users[i].getName();
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.remote_desktop_conversation_item, names));
		listView.clearChoices();
		for (int i = 0; i < users.length; i++) {
			if (users[i].getId() == curId) {
				listView.setItemChecked(i, true);
			}
		}
	}

	/** The id of the checked user, or the id given to setData while nothing is checked. */
	public int getCurCheckedUserId() {
		int pos = listView.getCheckedItemPosition();
		if (pos != ListView.INVALID_POSITION && pos < users.length) {
			return users[pos].getId();
		}
		return curUserId;
	}
}
