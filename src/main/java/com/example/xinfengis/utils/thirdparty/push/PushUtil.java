/*
 * Holds one process-wide mutable string, starting empty, that every user of the class shares.
 */
package com.example.xinfengis.utils.thirdparty.push;

/**
 * 推送相关的公共数据：推送日志的缓存文本
 */
public class PushUtil {
	public static String logStringCache = "";
}
