// Replacement for the group list's adapter (com.hyphenate.easeui.adapter.GroupAdapter): one row
// per group with its picture and name.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.R;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<EMGroup> {

	public GroupAdapter(Context context, int resource, List<EMGroup> groups) {
		super(context, resource, groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.em_row_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
		return convertView;
	}
}
