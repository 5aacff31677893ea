/*
 * Adapter for a contact list that is already sorted by initial letter. Each time the data changes,
 * buildSections scans the items and records the start of each run of equal letters. getView uses
 * those records to show a letter header only on the first friend of each letter, and the
 * SectionIndexer methods give a sidebar the same letters and jump positions.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.ISUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表：按首字母排好序的好友，每个字母的第一个好友上方显示该字母；字母即侧边栏的分段
 */
public class ISContactAdapter extends ArrayAdapter<ISUser> implements SectionIndexer {
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public ISContactAdapter(Context context, int resource, List<ISUser> objects) {
		super(context, resource, objects);
		buildSections();
	}

	@Override
	public void notifyDataSetChanged() {
		// The sections are rebuilt before the base notify so that views redrawn afterwards see the
		// new positions; ArrayAdapter's own add and remove also come through this method while
		// notify-on-change is set.
		buildSections();
		super.notifyDataSetChanged();
	}

	/**
	 * Only neighbouring items are compared, so the list must be sorted by letter for each letter
	 * to appear once. For example, letters A,A,B,D give sections [A,B,D] and positions [0,2,3].
	 */
	private void buildSections() {
		sections = new ArrayList<String>();
		sectionPositions = new ArrayList<Integer>();
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).getInitialLetter();
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
				sections.add(letter);
				sectionPositions.add(i);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.is_row_contact, parent, false);
		}
		ISUser user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		int section = getSectionForPosition(position);
		// The header is shown only when this row is where its section starts; with positions
		// [0,2,3], rows 0, 2 and 3 get headers and row 1 does not.
		if (sectionPositions.get(section) == position) {
			header.setVisibility(View.VISIBLE);
			header.setText(sections.get(section));
		} else {
			// Set in both branches because convertView is recycled and may still show a header
			// from another row.
			header.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(user.getUserName());
		EaseUserUtils.setISUserAvater(getContext(), user.getUserImg(), (ImageView) convertView.findViewById(R.id.avatar));
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return sectionPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Walks back from the last section to the first start that is not after position; with
		// starts [0,2,3], position 1 gives section 0 and position 5 gives section 2.
		for (int i = sectionPositions.size() - 1; i >= 0; i--) {
			if (position >= sectionPositions.get(i)) {
				return i;
			}
		}
		// Reached only when no section starts at or before position, as with an empty list.
		return 0;
	}
}
