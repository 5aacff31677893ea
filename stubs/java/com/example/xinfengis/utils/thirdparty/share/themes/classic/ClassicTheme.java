// Replacement for a piece of ShareSDK's onekeyshare library (not served on Maven Central), written from its
// callers: the platform sheet that hands the content to the ShareSDK stand-in (cn.sharesdk).
package com.example.xinfengis.utils.thirdparty.share.themes.classic;

import android.content.Context;
import android.content.res.Configuration;

import com.example.xinfengis.utils.thirdparty.share.OnekeyShareThemeImpl;
import com.example.xinfengis.utils.thirdparty.share.themes.classic.land.PlatformPageLand;
import com.example.xinfengis.utils.thirdparty.share.themes.classic.port.PlatformPagePort;

/** 九宫格主题：横屏时用横屏平台页，否则用竖屏平台页 */
public class ClassicTheme extends OnekeyShareThemeImpl {

	@Override
	protected void showPlatformPage(Context context) {
		PlatformPage page;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			page = new PlatformPageLand(this);
		} else {
			page = new PlatformPagePort(this);
		}
		page.show(context);
	}
}
