// Stand-in for the Sunlogin SDK's screen-size helpers.
package com.brivatia.sunlogin.util;

import android.content.Context;

public class UIUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Negative values give negative pixels. */
	public static int dp2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + (dp < 0 ? -0.5f : 0.5f));
	}
}
