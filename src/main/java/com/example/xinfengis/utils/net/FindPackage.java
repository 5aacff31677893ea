/*
 * Static helpers for other installed apps: check whether a package is present, launch it, or offer
 * a dialog whose confirm button hands the title and APK URL to AppDownloadUtil.downLoadApp.
 */
package com.example.xinfengis.utils.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.example.xinfengis.R;

/**
 * 查找、启动其他应用；没有安装时提示下载（AppDownloadUtil）。
 */
public class FindPackage {

	/** 是否已安装该包名的应用 */
	public static Boolean findByPackageName(Context context, String packageName) {
		try {
			// Throws NameNotFoundException when no such package is installed, which becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 启动该应用，没有启动入口时提示 errorMsg */
	public static void startApp(Context context, String packageName, String errorMsg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Null when the package is missing or has no launchable activity.
		if (intent == null) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		context.startActivity(intent);
	}

	/** 询问是否下载安装该应用 */
	public static void showDownloadAppAlert(final Context context, final String title, String message,
			final String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.findpackage_download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog title is also passed as the download's title.
				AppDownloadUtil.downLoadApp(context, title, apkUrl);
			}
		});
		// A null listener means Cancel just closes the dialog.
		builder.setNegativeButton(R.string.findpackage_cancel, null);
		builder.create().show();
	}
}
