/*
 * Shows a dialog built from string resource ids with one button that only closes it.
 */
package com.example.xinfengis.utils.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 简单提示框
 */
public class AlertUtil {

	/**
	 * 显示只有一个确认按钮的提示框，点按钮关闭。
	 */
	public static void showConfirmAlert(Context context, int title, int message, int button) {
		// A null listener on the positive button still dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, null)
				.show();
	}
}
