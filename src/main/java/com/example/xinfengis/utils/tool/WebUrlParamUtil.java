/*
 * Builds web URLs by appending user parameters (school id, user id, and an MD5 of the stored
 * password, read through SPUtils), then app parameters (sys, version, appname). Each step joins
 * with "?" or "&" depending on whether the URL already contains "?". The generate methods always
 * add the user parameters first, so the app step sees the "?" the first step added and uses "&".
 */
package com.example.xinfengis.utils.tool;

import android.content.Context;

/**
 * 生成url地址拼接的参数
 */

public class WebUrlParamUtil {


	/**
	 * 应用信息参数;
	 * @param url 需要拼接的url地址
	 */

	public static String getAppInfoParam (Context context, String url){
		String resultUrl = "";
		String version= AppInfoUtil.getVersionName(context);
		if(url != null) {
			// For example, "/phone/a" becomes
			// "/phone/a?sys=android&version=<versionName>&appname=android_xf".
			if(url.contains("?")){
				resultUrl = url + "&sys=android&version=" + version + "&appname=android_xf";
			}else{
				resultUrl = url + "?sys=android&version=" + version + "&appname=android_xf";
			}
		}
		return resultUrl;
	}
	/**
	 * 用户信息参数
	 * @param url 需要拼接的url地址
	 */

	public static String getUserInfoParam(Context context, String url){
		String resultUrl = "";
		String schoolID = SPUtils.get(context, "schoolID", "").toString(); //学校id
		String userID = SPUtils.get(context, "userID", "").toString();//登录账号
		String password = SPUtils.get(context, "userPassword", "").toString();//登录密码
		// The token is the MD5 of the stored password, computed by MDCodingUtil.
		String token = MDCodingUtil.md5Coding(password);  //获得密码的md5

		if( url != null ){
			if(url.contains("?")){
				resultUrl = url + "&sl_id="+schoolID+"&userid="+userID+"&t="+token; //加上学校id，登录账号, 和token
			}else{
				resultUrl = url + "?sl_id="+schoolID+"&userid="+userID+"&t="+token; //加上学校id，登录账号, 和token
			}
		}
		return  resultUrl;
	}

	/**
	 * 生成 包含用户信息和APP信息的url 会根据是否有？拼接
	 * @param context
	 * @param url URL地址
	 */

	public static String generateUrlWithUrl(Context context, String url){
		// A null url turns into "" here, so the next call returns only the "?sys=…" query string.
		String resultUrl = getUserInfoParam(context, url);
		resultUrl = getAppInfoParam(context, resultUrl );
		return  resultUrl;
	}

	/**
	 * 根据部分url生成完整的包含用户信息和APP信息的url 会根据是否有？拼接
	 * @param context
	 * @param parturl 部分URL地址
	 */

	public static String generateUrlWithParurl(Context context, String schoolIP, String parturl){
		// schoolIP and parturl are joined as they are, so parturl must carry its own leading
		// separator.
		String url = schoolIP+parturl;
		String resuUrl = getUserInfoParam(context, url);
		resuUrl = getAppInfoParam(context, resuUrl);
		return resuUrl;
	}

	/**
	 * 根据部分viewname生成完整的包含用户信息和APP信息的url 会根据是否有？拼接
	 * @param context
	 * @param viewname 部分对应viewname
	 */
	public static String generateUrlWithViewname(Context context, String schoolIP, String viewname){
		// "/phone/" sits between the school address and viewname, so viewname needs no leading
		// slash.
		String url = schoolIP+"/phone/"+viewname;
		String resuUrl = getUserInfoParam(context, url);
		resuUrl = getAppInfoParam(context, resuUrl);
		return resuUrl;
	}
}
