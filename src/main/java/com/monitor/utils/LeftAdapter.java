/*
 * Adapter for a list of names in which at most one row is marked as selected. changeSelected
 * stores the index and asks the list to redraw. getView then draws every row from the selection
 * alone, using the highlighted or plain icon, the marker view and the selected state, so recycled
 * rows never keep an old mark.
 */
package com.monitor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.monitorlib.R;

import java.util.ArrayList;

/**
 * Left list of the monitor screen: directories and monitors by name; the selected row is marked.
 */
public class LeftAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Held by reference: a caller that changes this list must call notifyDataSetChanged for the
	 * rows to follow.
	 */
	private final ArrayList<String> names;
	/** -1 = nothing selected */
	private int selected = -1;

	public LeftAdapter(Context context, ArrayList<String> names) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
	}

	/** Marks the row at position and redraws the list. */
	public void changeSelected(int position) {
		// Picking the row that is already selected skips the redraw.
		if (position != selected) {
			selected = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list shows no rows; getItem and getView are only called for positions below this
		// count.
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder caches the three child views on the row so that a recycled row skips the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.monitor_list_item_left, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.text = (TextView) convertView.findViewById(R.id.item_text);
			holder.selectView = convertView.findViewById(R.id.select_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		boolean isSelected = position == selected;
		holder.text.setText(names.get(position));
		// The icon, marker and selected state are all set for each row, selected or not, because a
		// recycled view may come from the previously selected row.
		holder.image.setImageResource(isSelected ? R.drawable.jkicon1_h : R.drawable.jkicon1_l);
		holder.selectView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
		// The view's selected state lets a state-list background in the layout follow the mark.
		convertView.setSelected(isSelected);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView text;
		View selectView;
	}
}
