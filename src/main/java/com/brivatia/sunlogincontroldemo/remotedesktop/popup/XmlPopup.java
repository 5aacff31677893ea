/*
 * Base for popups that are inflated from a layout and shown full width in a PopupWindow at a fixed
 * gravity. Subclasses pass in the ids whose clicks go to a single OnSubViewClickListener, with the
 * popup as sender.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogincontroldemo.xmlview.OnSubViewClickListener;

/**
 * A popup built from a layout. Clicks on the listed views go to the listener with the popup as
 * sender.
 */
public abstract class XmlPopup {
	protected final Activity activity;
	protected final View rootView;
	private final PopupWindow popupWindow;
	private OnSubViewClickListener clickListener;

	/**
	 * Every id in clickableIds must exist in the layout, because the result of findViewById is
	 * used without a check.
	 */
	XmlPopup(Activity activity, int layout, int gravity, int[] clickableIds) {
		this.activity = activity;
		this.gravity = gravity;
		rootView = View.inflate(activity, layout, null);
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The window is focusable (the last constructor argument) and also outside-touchable, so a
		// touch outside it closes the popup.
		popupWindow.setOutsideTouchable(true);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks made before a listener is set are dropped.
				if (clickListener != null) {
					clickListener.onSubViewClick(XmlPopup.this, v);
				}
			}
		};
		for (int id : clickableIds) {
			rootView.findViewById(id).setOnClickListener(click);
		}
	}

	private final int gravity;

	public void setOnSubViewClickListener(OnSubViewClickListener listener) {
		clickListener = listener;
	}

	public void show(View anchor) {
		// Both offsets are 0, so the popup sits where gravity places it in the anchor's window.
		popupWindow.showAtLocation(anchor, gravity, 0, 0);
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}
}
