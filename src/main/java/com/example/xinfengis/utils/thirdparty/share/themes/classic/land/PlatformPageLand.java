/*
 * Landscape variant of the classic grid share page. It fixes the screen orientation before the
 * base page is built and provides the landscape cell adapter for that page.
 */
package com.example.xinfengis.utils.thirdparty.share.themes.classic.land;

import com.example.xinfengis.utils.thirdparty.share.OnekeyShareThemeImpl;
import com.example.xinfengis.utils.thirdparty.share.themes.classic.PlatformPage;
import com.example.xinfengis.utils.thirdparty.share.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 普通的九宫横屏视图 */
public class PlatformPageLand extends PlatformPage{
	
	public PlatformPageLand(OnekeyShareThemeImpl theme) {
		super(theme);
	}
	
	public void onCreate() {
		// Orientation is requested before super.onCreate so the base setup runs in landscape.
		requestLandscapeOrientation();
		super.onCreate();
	}
	
	/**
	 * Override that gives the base page its landscape adapter for the given cells.
	 */
	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}
	
}
