/*
 * Detects rapid repeat clicks using a single static timestamp shared by every caller.
 */
package com.example.xinfengis.utils.tool;

/**
 * 防按钮连续点击
 * 
 */

public class FastDoubleClickUtil {
	private static long lastClickTime;

	public static boolean fastDoubleClick () {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Rejected calls leave lastClickTime unchanged, so the one-second window counts from the
		// last accepted click.
		if(0 < timeD && timeD < 1000){
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
