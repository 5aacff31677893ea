/*
 * A GridView for a scrolling parent. It measures with a huge AT_MOST height, so it takes the
 * height of all its rows and leaves scrolling to the parent.
 */
package com.example.xinfengis.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ListView/ScrollView中的GridView: 测量为全部内容的高度, 自身不滚动
 */
public class GridViewInListUtil extends GridView {

	public GridViewInListUtil(Context context) {
		super(context);
	}

	public GridViewInListUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewInListUtil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
