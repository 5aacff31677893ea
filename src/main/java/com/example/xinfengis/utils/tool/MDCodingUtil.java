/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns lowercase hex.
 */
package com.example.xinfengis.utils.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 编码（网页地址里的 token = md5(密码)）
 */
public class MDCodingUtil {

	/**
	 * 返回 32 位小写十六进制的 MD5（UTF-8 字节）。
	 */
	public static String md5Coding(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255 and %02x pads it, so each of the 16
				// bytes gives two characters; -1 becomes "ff" and 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java requires MD5 and UTF-8 to exist, so these checked exceptions are rethrown
			// unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
