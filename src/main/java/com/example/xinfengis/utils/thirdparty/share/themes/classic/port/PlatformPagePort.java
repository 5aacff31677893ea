/*
 * Portrait variant of the classic grid share page. It fixes the screen orientation before the base
 * page is built and provides the portrait cell adapter for that page.
 */
package com.example.xinfengis.utils.thirdparty.share.themes.classic.port;

import com.example.xinfengis.utils.thirdparty.share.OnekeyShareThemeImpl;
import com.example.xinfengis.utils.thirdparty.share.themes.classic.PlatformPage;
import com.example.xinfengis.utils.thirdparty.share.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 普通的九宫竖屏视图 */
public class PlatformPagePort extends PlatformPage{
	
	public PlatformPagePort(OnekeyShareThemeImpl theme) {
		super(theme);
	}
	
	public void onCreate() {
		// Orientation is requested before super.onCreate so the base setup runs in portrait.
		requestPortraitOrientation();
		super.onCreate();
	}
	
	/**
	 * Override that gives the base page its portrait adapter for the given cells.
	 */
	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}
	
}
