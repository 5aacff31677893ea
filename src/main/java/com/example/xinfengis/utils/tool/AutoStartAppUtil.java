/*
 * Checks whether a package has a launcher activity and offers a dialog that opens a download link.
 * doPackageName writes its answer into three shared static fields that callers read afterwards.
 * The fields therefore reflect only the most recent call, and nothing is set before the first
 * call.
 */
package com.example.xinfengis.utils.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.example.xinfengis.R;

import java.util.List;

/**
 * Describe: 启动第三方应用（如TeamViewer）：先按包名查找启动界面，未安装时提示下载
 */
public class AutoStartAppUtil {

    /** 未安装，需要提示下载 */
    public static boolean is_alert = false;
    /** 已安装，可以直接打开 */
    public static boolean no_alert = false;
    /** 已安装应用的启动界面 */
    public static ResolveInfo resolveinfo;

    /**
     * 按包名查找应用的启动界面，结果放在is_alert、no_alert和resolveinfo中
     */
    public static void doPackageName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // ACTION_MAIN plus CATEGORY_LAUNCHER, limited to the package, finds the app's launcher
        // entries. A package that is not installed gives an empty list.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && !list.isEmpty()) {
            // When the package has several launcher activities, only the first one is kept.
            resolveinfo = list.get(0);
            no_alert = true;
            is_alert = false;
        } else {
            // Both branches set all three fields, so after any call exactly one of is_alert and
            // no_alert is true.
            resolveinfo = null;
            no_alert = false;
            is_alert = true;
        }
    }

    /**
     * 提示下载应用，确定后用浏览器打开下载地址
     */
    public static void is_alertshow(final Context context, String msg, final String apk) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No new-task flag is added here, so with a non-Activity context
                        // startActivity throws.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apk));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
