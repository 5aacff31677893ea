// Replacement for the chat rows' popup menu strip (com.hyphenate.easeui.widget.PopUpwindowLayout):
// one text item per title, side by side (or stacked when vertical); a click reports the item's
// index to the callback.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PopUpwindowLayout extends LinearLayout {

	public interface OnClickCallback {
		void onItemClick(LinearLayout parentView, int size, int index);
	}

	private OnClickCallback clickCallback;

	public PopUpwindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(Context context, final ArrayList<String> titles, boolean vertical) {
		removeAllViews();
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			TextView item = new TextView(context);
			item.setText(titles.get(i));
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding / 2, padding, padding / 2);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickCallback != null) {
						clickCallback.onItemClick(PopUpwindowLayout.this, titles.size(), index);
					}
				}
			});
			addView(item);
		}
	}

	public void setClickListener(OnClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}
}
