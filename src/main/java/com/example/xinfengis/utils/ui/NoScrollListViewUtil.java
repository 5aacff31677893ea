/*
 * A ListView that measures itself tall enough to show every row, so a scrolling parent can do all
 * the scrolling.
 */
package com.example.xinfengis.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ListView/ScrollView中的ListView: 测量为全部条目的高度, 自身不滚动
 */
public class NoScrollListViewUtil extends ListView {

	public NoScrollListViewUtil(Context context) {
		super(context);
	}

	public NoScrollListViewUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListViewUtil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
		// With AT_MOST and this huge limit, ListView sums all its rows' heights.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
