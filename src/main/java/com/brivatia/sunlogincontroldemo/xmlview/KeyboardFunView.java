/*
 * Wires the function, editing, arrow and space keys of a panel to one touch listener. The static
 * mKey table maps each key's view id to its key name. Every id in the table gets the same touch
 * handler, which passes the raw MotionEvent on so the listener can send key down and key up
 * separately.
 */
package com.brivatia.sunlogincontroldemo.xmlview;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The function-key panel (esc, F1-F12, editing and arrow keys, space). Keys go down on touch and
 * up on release, so they can be held.
 */
public class KeyboardFunView {
	/**
	 * Shared by all instances; page up and page down are stored as PRIOR and NEXT.
	 */
	public static final SparseArray<String> mKey = new SparseArray<String>();

	static {
		mKey.put(R.id.btn_id_esc, "ESCAPE");
		mKey.put(R.id.btn_id_f1, "F1");
		mKey.put(R.id.btn_id_f2, "F2");
		mKey.put(R.id.btn_id_f3, "F3");
		mKey.put(R.id.btn_id_f4, "F4");
		mKey.put(R.id.btn_id_f5, "F5");
		mKey.put(R.id.btn_id_f6, "F6");
		mKey.put(R.id.btn_id_f7, "F7");
		mKey.put(R.id.btn_id_f8, "F8");
		mKey.put(R.id.btn_id_f9, "F9");
		mKey.put(R.id.btn_id_f10, "F10");
		mKey.put(R.id.btn_id_f11, "F11");
		mKey.put(R.id.btn_id_f12, "F12");
		mKey.put(R.id.btn_id_home, "HOME");
		mKey.put(R.id.btn_id_end, "END");
		mKey.put(R.id.btn_id_ins, "INSERT");
		mKey.put(R.id.btn_id_del, "DELETE");
		mKey.put(R.id.btn_id_pgup, "PRIOR");
		mKey.put(R.id.btn_id_pgdn, "NEXT");
		mKey.put(R.id.btn_id_top, "UP");
		mKey.put(R.id.btn_id_bottom, "DOWN");
		mKey.put(R.id.btn_id_left, "LEFT");
		mKey.put(R.id.btn_id_right, "RIGHT");
		mKey.put(R.id.btn_id_space, "SPACE");
	}

	private final View rootView;
	private OnSubViewTouchListener listener;

	public KeyboardFunView(View rootView) {
		this.rootView = rootView;
		View.OnTouchListener touch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no listener this returns false, so the touch is not consumed and the key's
				// default handling runs; otherwise the listener's answer decides.
				return listener != null && listener.onSubViewTouch(KeyboardFunView.this, v, event);
			}
		};
		// Every id in mKey must exist under rootView.
		for (int i = 0; i < mKey.size(); i++) {
			rootView.findViewById(mKey.keyAt(i)).setOnTouchListener(touch);
		}
	}

	public void setOnSubViewTouchListener(OnSubViewTouchListener listener) {
		this.listener = listener;
	}

	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		rootView.setVisibility(View.GONE);
	}
}
