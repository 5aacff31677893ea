/*
 * Colours the status bar with the navigation colour from the "config" preferences, falling back to
 * a resource colour. getSystemBarColor also serves callers that need the same colour elsewhere.
 */
package com.example.xinfengis.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.example.xinfengis.R;
import com.example.xinfengis.utils.tool.SPUtils;

/**
 * 沉浸式状态栏：状态栏与标题栏用学校的导航色（登录时保存的 navicolor，如 "0xFF1077C4"）。
 */
public class NaviBarUtil {

	/**
	 * 把状态栏染成导航色（Android 5.0 以上）。
	 */
	public static void initSystemBar(Activity activity) {
		// setStatusBarColor exists from API 21, so nothing changes below it. Clearing the
		// translucent flag and adding the bar-background flag let the colour show.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getSystemBarColor(activity));
		}
	}

	/**
	 * 保存的 navicolor（"0x…" 换成 "#…"），没有时用 R.color.zhuangtailan。
	 */
	public static int getSystemBarColor(Context context) {
		String navicolor = SPUtils.get(context, "navicolor", "").toString();
		// "0xFF1077C4" becomes "#FF1077C4", an opaque ARGB colour. A stored value that parseColor
		// cannot read throws IllegalArgumentException.
		if (navicolor.contains("0x")) {
			return Color.parseColor(navicolor.replace("0x", "#"));
		}
		return context.getResources().getColor(R.color.zhuangtailan);
	}
}
