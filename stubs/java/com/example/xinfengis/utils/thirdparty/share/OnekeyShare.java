// Replacement for a piece of ShareSDK's onekeyshare library (not served on Maven Central), written from its
// callers: the platform sheet that hands the content to the ShareSDK stand-in (cn.sharesdk).
package com.example.xinfengis.utils.thirdparty.share;

import android.content.Context;

import com.example.xinfengis.utils.thirdparty.share.themes.classic.ClassicTheme;

import java.util.HashMap;

/**
 * 一键分享：收集分享内容，show 时交给九宫格主题（ClassicTheme）。
 * 设了平台（setPlatform）就直接分享到该平台，否则弹出平台列表。
 */
public class OnekeyShare {
	private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private String platform;
	private boolean silent;
	private boolean disableSSO;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	/** 直接分享到这个平台，不弹出平台列表 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** 静默分享：不提示“分享中” */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 授权时不用客户端单点登录 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void show(Context context) {
		OnekeyShareThemeImpl theme = new ClassicTheme();
		theme.setShareParamsMap(shareParamsMap);
		theme.setPlatform(platform);
		theme.setSilent(silent);
		theme.setDisableSSO(disableSSO);
		theme.show(context);
	}
}
