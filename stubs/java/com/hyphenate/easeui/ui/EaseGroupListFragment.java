// Replacement for the group list screen (com.hyphenate.easeui.ui.EaseGroupListFragment), an
// android.app.Fragment: the groups the signed-in account belongs to, in an EaseGroupList; a group
// click goes to the listener.
package com.hyphenate.easeui.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseGroupList;

public class EaseGroupListFragment extends Fragment {

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMGroup group);
	}

	private Integer titleBarColor;
	private EaseConversationListItemClickListener listItemClickListener;
	private EaseGroupList groupList;

	public void setTitleBarBackgroundColor(int color) {
		titleBarColor = color;
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		this.listItemClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_group_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		if (titleBarColor != null) {
			view.findViewById(R.id.title_bar).setBackgroundColor(titleBarColor);
		}
		view.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		groupList = (EaseGroupList) view.findViewById(R.id.group_list);
		groupList.init(EMClient.getInstance().groupManager().getAllGroups());
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (listItemClickListener != null) {
					listItemClickListener.onListItemClicked(groupList.getItem(position));
				}
			}
		});
	}
}
