/*
 * Wires a panel of digit and letter keys, plus backspace and tab, to one click listener. The
 * static mKey table maps each key's view id to the key name that is sent on. The constructor
 * attaches the same click handler to every id in that table. The listener gets this panel as
 * sender along with the tapped view, whose id it can look up in mKey. show and hide only switch
 * the panel's visibility.
 */
package com.brivatia.sunlogincontroldemo.xmlview;

import android.util.SparseArray;
import android.view.View;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The letter and digit panel shown while a modifier is held (e.g. ctrl then "c").
 */
public class KeyboardBaseView {
	/**
	 * Shared by all instances and filled once when the class loads; letters are stored in upper
	 * case.
	 */
	public static final SparseArray<String> mKey = new SparseArray<String>();

	static {
		mKey.put(R.id.desktop_keyboard_0, "0");
		mKey.put(R.id.desktop_keyboard_1, "1");
		mKey.put(R.id.desktop_keyboard_2, "2");
		mKey.put(R.id.desktop_keyboard_3, "3");
		mKey.put(R.id.desktop_keyboard_4, "4");
		mKey.put(R.id.desktop_keyboard_5, "5");
		mKey.put(R.id.desktop_keyboard_6, "6");
		mKey.put(R.id.desktop_keyboard_7, "7");
		mKey.put(R.id.desktop_keyboard_8, "8");
		mKey.put(R.id.desktop_keyboard_9, "9");
		mKey.put(R.id.desktop_keyboard_a, "A");
		mKey.put(R.id.desktop_keyboard_b, "B");
		mKey.put(R.id.desktop_keyboard_c, "C");
		mKey.put(R.id.desktop_keyboard_d, "D");
		mKey.put(R.id.desktop_keyboard_e, "E");
		mKey.put(R.id.desktop_keyboard_f, "F");
		mKey.put(R.id.desktop_keyboard_g, "G");
		mKey.put(R.id.desktop_keyboard_h, "H");
		mKey.put(R.id.desktop_keyboard_i, "I");
		mKey.put(R.id.desktop_keyboard_j, "J");
		mKey.put(R.id.desktop_keyboard_k, "K");
		mKey.put(R.id.desktop_keyboard_l, "L");
		mKey.put(R.id.desktop_keyboard_m, "M");
		mKey.put(R.id.desktop_keyboard_n, "N");
		mKey.put(R.id.desktop_keyboard_o, "O");
		mKey.put(R.id.desktop_keyboard_p, "P");
		mKey.put(R.id.desktop_keyboard_q, "Q");
		mKey.put(R.id.desktop_keyboard_r, "R");
		mKey.put(R.id.desktop_keyboard_s, "S");
		mKey.put(R.id.desktop_keyboard_t, "T");
		mKey.put(R.id.desktop_keyboard_u, "U");
		mKey.put(R.id.desktop_keyboard_v, "V");
		mKey.put(R.id.desktop_keyboard_w, "W");
		mKey.put(R.id.desktop_keyboard_x, "X");
		mKey.put(R.id.desktop_keyboard_y, "Y");
		mKey.put(R.id.desktop_keyboard_z, "Z");
		// These two keys carry names rather than single characters.
		mKey.put(R.id.desktop_keyboard_del, "BACK");
		mKey.put(R.id.desktop_keyboard_tab, "TAB");
	}

	private final View rootView;
	private OnSubViewClickListener listener;

	public KeyboardBaseView(View rootView) {
		this.rootView = rootView;
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (listener != null) {
					listener.onSubViewClick(KeyboardBaseView.this, v);
				}
			}
		};
		// Every id in mKey must be present under rootView, or setting the click handler fails on a
		// null view.
		for (int i = 0; i < mKey.size(); i++) {
			rootView.findViewById(mKey.keyAt(i)).setOnClickListener(click);
		}
	}

	public void setOnSubViewClickListener(OnSubViewClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE, so the hidden panel also gives up its space in the layout.
		rootView.setVisibility(View.GONE);
	}
}
