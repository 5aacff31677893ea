package com.brivatia.sunlogincontroldemo.xmlview;

import android.util.SparseArray;
import android.view.View;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The strip above the keyboard: pack up, "more" (function keys) and the ctrl, shift, alt and win
 * toggles. A toggle flips its pressed state before the listener hears of the click.
 */
public class KeyboardCtrlView {
	public static final SparseArray<String> mKey = new SparseArray<String>();

	static {
		mKey.put(R.id.btn_id_ctrl, "LCONTROL");
		mKey.put(R.id.btn_id_shift, "LSHIFT");
		mKey.put(R.id.btn_id_alt, "LALT");
		mKey.put(R.id.btn_id_win, "LWIN");
	}

	private static final int[] TOGGLES = { R.id.btn_id_more_one, R.id.btn_id_ctrl, R.id.btn_id_shift,
			R.id.btn_id_alt, R.id.btn_id_win };

	private final View rootView;
	private final SparseArray<Boolean> down = new SparseArray<Boolean>();
	private OnSubViewClickListener listener;

	public KeyboardCtrlView(View rootView) {
		this.rootView = rootView;
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performSubViewClick(v.getId());
			}
		};
		rootView.findViewById(R.id.btn_id_pack_up).setOnClickListener(click);
		for (int id : TOGGLES) {
			rootView.findViewById(id).setOnClickListener(click);
		}
	}

	public void setOnSubViewClickListener(OnSubViewClickListener listener) {
		this.listener = listener;
	}

	/** A click on the view with this id, as if the user had tapped it. */
	public void performSubViewClick(int id) {
		View v = rootView.findViewById(id);
		if (v == null) {
			return;
		}
		if (id != R.id.btn_id_pack_up) {
			boolean now = !isDown(id);
			down.put(id, now);
			v.setSelected(now);
			v.setPressed(now);
		}
		if (listener != null) {
			listener.onSubViewClick(this, v);
		}
	}

	private boolean isDown(int id) {
		Boolean d = down.get(id);
		return d != null && d;
	}

	/** A modifier is held: the letter panel is the one to show. */
	public boolean isFunDown() {
		return isCtrlDown() || isShiftDown() || isAltDown() || isWinDown();
	}

	public boolean isMoreDown() {
		return isDown(R.id.btn_id_more_one);
	}

	public boolean isCtrlDown() {
		return isDown(R.id.btn_id_ctrl);
	}

	public boolean isShiftDown() {
		return isDown(R.id.btn_id_shift);
	}

	public boolean isAltDown() {
		return isDown(R.id.btn_id_alt);
	}

	public boolean isWinDown() {
		return isDown(R.id.btn_id_win);
	}

	public void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		rootView.setVisibility(View.GONE);
	}

	public boolean isShow() {
		return rootView.getVisibility() == View.VISIBLE;
	}
}
