/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager; no state is kept.
 */
package com.example.xinfengis.utils.tool;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏
 */
public class InputUtil {

	public static void showSoftInput(Context context, EditText editText) {
		// Focus is requested first because the keyboard attaches to the focused view.
		// SHOW_IMPLICIT is a soft request that the system may decline.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token is used, so the EditText must be attached to a window for
		// anything to be hidden.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
