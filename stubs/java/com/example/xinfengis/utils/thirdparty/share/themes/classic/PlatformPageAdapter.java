// Replacement for a piece of ShareSDK's onekeyshare library (not served on Maven Central), written from its
// callers: the platform sheet that hands the content to the ShareSDK stand-in (cn.sharesdk).
package com.example.xinfengis.utils.thirdparty.share.themes.classic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * 平台格子：每格显示平台名（字符串 ssdk_<平台名小写>），点击交给平台页。子类决定每行几格。
 */
public abstract class PlatformPageAdapter extends BaseAdapter {
	protected final PlatformPage page;
	private final ArrayList<Object> cells;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
		this.page = page;
		this.cells = cells;
	}

	public abstract int getNumColumns();

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(0, padding, 0, padding);
		final Object item = cells.get(position);
		if (item instanceof Platform) {
			String name = ((Platform) item).getName();
			int resId = context.getResources().getIdentifier("ssdk_" + name.toLowerCase(), "string",
					context.getPackageName());
			// A cell shows only the platform's name text, or the raw platform name when no
			// matching string resource exists, with no logo image as onekeyshare's cells show.
			cell.setText(resId > 0 ? context.getString(resId) : name);
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.performCellClick(item);
			}
		});
		return cell;
	}
}
