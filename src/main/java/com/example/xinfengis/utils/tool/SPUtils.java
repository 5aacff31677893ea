/*
 * Stores and reads single values in the private preferences file "config". The typed putter or
 * getter is chosen from the runtime class of the value or of the default. get returns Object, so
 * callers cast to the type of the default they passed.
 */
package com.example.xinfengis.utils.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类。所有值存在文件 "config" 中，很多类也直接读这个文件。
 */
public class SPUtils {

	public static final String FILE_NAME = "config";

	/**
	 * 按值的类型保存（String、Integer、Boolean、Float、Long），其他类型存 toString()。
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		// Any other type, null included, is saved through String.valueOf. A null is stored as the
		// text "null", and a Double is stored as text.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		// commit writes to disk before it returns; its success flag is not checked.
		editor.commit();
	}

	/**
	 * 按默认值的类型读取；默认值为 null 时按 String 读取。
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The getter comes from the default's type. Reading a key stored as another type throws
		// ClassCastException from SharedPreferences.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// With a null default the value is read as a String, and a missing key gives null.
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	/**
	 * 清除所有数据
	 */
	public static void clear(Context context) {
		// Every key in "config" is removed, including keys other classes read directly.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
