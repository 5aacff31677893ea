/*
 * Static helpers that read facts about the running app from the package and activity managers, or
 * hand a URL to whatever app handles it. Each method takes a Context and keeps no state between
 * calls.
 */
package com.example.xinfengis.utils.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

/**
 * 应用信息：版本号、前台判断、用外部浏览器打开链接。
 */
public class AppInfoUtil {

	/**
	 * 清单里的 versionName（如 "1.0"）
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not null, comes back when the lookup fails, so callers can show or
			// compare it without a null check.
			return "";
		}
	}

	/**
	 * 用系统浏览器打开 url（下载链接、外部链接）
	 */
	public static void getBrowserApp(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-Activity context, such as a Service or the application,
		// needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 本应用的进程是否在前台
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null; that case counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only a process whose name equals the package name can match, so a process named with
			// a ":suffix" is not counted.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本应用的任务栈里是否有这个 activity（完整类名）
	 */
	public static boolean isActivityRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 100 tasks are checked. A task matches when the class is its top or its base
		// activity, so an activity in the middle of a stack is not found.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks == null) {
			return false;
		}
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
					|| (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}
}
