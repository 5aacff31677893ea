// Replacement for a piece of ShareSDK's onekeyshare library (not served on Maven Central), written from its
// callers: the platform sheet that hands the content to the ShareSDK stand-in (cn.sharesdk).
package com.example.xinfengis.utils.thirdparty.share.themes.classic.land;

import com.example.xinfengis.utils.thirdparty.share.themes.classic.PlatformPage;
import com.example.xinfengis.utils.thirdparty.share.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏格子：每行 6 格 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	public int getNumColumns() {
		return 6;
	}
}
