package com.brivatia.sunlogincontroldemo.xmlview;

import android.view.View;

/** A click on one of the views inside a popup or keyboard panel; sender is that popup or panel. */
public interface OnSubViewClickListener {
	void onSubViewClick(Object sender, View v);
}
