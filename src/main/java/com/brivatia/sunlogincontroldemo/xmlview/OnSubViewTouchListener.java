package com.brivatia.sunlogincontroldemo.xmlview;

import android.view.MotionEvent;
import android.view.View;

/** A touch on one of the keys of a keyboard panel; sender is that panel. */
public interface OnSubViewTouchListener {
	boolean onSubViewTouch(Object sender, View v, MotionEvent event);
}
