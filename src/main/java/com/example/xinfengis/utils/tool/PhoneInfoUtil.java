/*
 * Reads device details: the Wi-Fi MAC address with colons removed and in uppercase, and the OS
 * release string.
 */
package com.example.xinfengis.utils.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class PhoneInfoUtil {

	/**
	 * 获取mac地址
	 */
	
	@SuppressLint("DefaultLocale")
	public static String getMacAddress(Context context) {
		// Returned unchanged when the manager, the connection info or the address is unavailable,
		// or when any exception occurs.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != info) {
				if (!TextUtils.isEmpty(info.getMacAddress())) {
					// For example, "0a:1b:2c:3d:4e:5f" becomes "0A1B2C3D4E5F".
					macAddress = info.getMacAddress().replace(":", "").toUpperCase();
					 Log.e("MAC","mac地址:********"+macAddress);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	
	/**
	 * 获取手机系统版本号
	 */
	public static String getPhone( Context context ){

		Log.e("MODEL","系统版本号为:*****"+Build.VERSION.RELEASE);
		return Build.VERSION.RELEASE;
	}

}
