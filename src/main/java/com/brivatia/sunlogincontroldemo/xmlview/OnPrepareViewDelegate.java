package com.brivatia.sunlogincontroldemo.xmlview;

import android.view.View;

/** Called before a popup shows, so its owner can fill in the views. */
public interface OnPrepareViewDelegate {
	void onPrepareView(Object sender, View rootView);
}
