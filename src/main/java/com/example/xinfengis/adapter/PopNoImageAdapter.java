/*
 * Turns a list of maps into rows showing each map's "strList" string. setSelect records one
 * position, which getView paints blue while every other row is painted dark grey.
 */
package com.example.xinfengis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xinfengis.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 弹出列表(无图标)的适配器: 每行显示 map 的 "strList", 选中的一行高亮
 */
public class PopNoImageAdapter extends BaseAdapter {
	private ArrayList<Map<String, Object>> oList;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelect is called.
	 */
	private int select = -1;

	public PopNoImageAdapter(ArrayList<Map<String, Object>> oList, Context context) {
		this.oList = oList;
		inflater = LayoutInflater.from(context);
	}

	public void setSelect(int select) {
		this.select = select;
		// Redraws the visible rows so the new highlight shows at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return oList == null ? 0 : oList.size();
	}

	@Override
	public Object getItem(int position) {
		return oList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_activity_noimg, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_pop_item);
		textView.setText((String) oList.get(position).get("strList"));
		// Both colours are set on every call because a recycled row keeps whatever colour its
		// previous position had.
		if (position == select) {
			textView.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
		} else {
			textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		return convertView;
	}
}
