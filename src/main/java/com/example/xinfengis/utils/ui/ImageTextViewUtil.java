/*
 * A TextView that puts one drawable beside its text on a chosen side.
 */
package com.example.xinfengis.utils.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带图标的标题文字: setImageInView 把图标放在文字的一侧
 */
public class ImageTextViewUtil extends TextView {

	public ImageTextViewUtil(Context context) {
		super(context);
	}

	public ImageTextViewUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageTextViewUtil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param side 0 左, 1 上, 2 右, 3 下
	 * @param drawableRes 图标资源
	 */
	public void setImageInView(int side, int drawableRes) {
		Drawable drawable = getResources().getDrawable(drawableRes);
		// setCompoundDrawables draws nothing without bounds, so the intrinsic size is used.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Drawable[] drawables = new Drawable[4];
		// The other slots stay null, so a call removes icons set on other sides. A side outside
		// 0–3 throws ArrayIndexOutOfBoundsException.
		drawables[side] = drawable;
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
}
