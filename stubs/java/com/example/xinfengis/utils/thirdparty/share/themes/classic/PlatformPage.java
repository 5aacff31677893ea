// Replacement for a piece of ShareSDK's onekeyshare library (not served on Maven Central), written from its
// callers: the platform sheet that hands the content to the ShareSDK stand-in (cn.sharesdk).
package com.example.xinfengis.utils.thirdparty.share.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.example.xinfengis.R;
import com.example.xinfengis.utils.thirdparty.share.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Collections;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 九宫格平台页：在屏幕下方弹出平台格子和取消按钮，点一格就把内容分享到该平台。
 * 子类先请求屏幕方向（打开期间保持该方向，关闭后恢复），再提供对应方向的格子适配器。
 */
public abstract class PlatformPage {
	protected final OnekeyShareThemeImpl theme;
	protected Context context;
	private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	private Dialog dialog;

	public PlatformPage(OnekeyShareThemeImpl theme) {
		this.theme = theme;
	}

	public void show(Context context) {
		this.context = context;
		onCreate();
	}

	protected void requestPortraitOrientation() {
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	protected void requestLandscapeOrientation() {
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public void onCreate() {
		ArrayList<Object> cells = new ArrayList<Object>();
		// The sheet lists every platform ShareSDK returns, with no hidden platforms taken out and
		// no custom logo cells added, both of which onekeyshare's own page supports.
		Collections.addAll(cells, (Object[]) ShareSDK.getPlatformList(context));
		PlatformPageAdapter adapter = newAdapter(cells);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xffeeeeee);
		GridView grid = new GridView(context);
		grid.setNumColumns(adapter.getNumColumns());
		grid.setAdapter(adapter);
		content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Button cancel = new Button(context);
		cancel.setText(R.string.ssdk_oks_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final Activity activity = context instanceof Activity ? (Activity) context : null;
		final int oldOrientation = activity == null ? 0 : activity.getRequestedOrientation();
		if (activity != null) {
			activity.setRequestedOrientation(requestedOrientation);
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (activity != null) {
					activity.setRequestedOrientation(oldOrientation);
				}
			}
		});
		dialog.show();
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

	protected void performCellClick(Object cell) {
		dialog.dismiss();
		if (cell instanceof Platform) {
			theme.share((Platform) cell);
		}
	}
}
