// Stand-in for the Sunlogin SDK's log helper.
package com.brivatia.sunlogin.util;

import android.util.Log;

public class LogUtil {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
