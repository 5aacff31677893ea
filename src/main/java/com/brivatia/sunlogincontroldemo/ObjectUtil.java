package com.brivatia.sunlogincontroldemo;

import java.util.HashMap;

/**
 * Hands objects from one screen to the next (an Intent cannot carry a live connection).
 */
public class ObjectUtil {
	private static final ObjectMap objectMap = new ObjectMap();

	public static ObjectMap getObjectMap() {
		return objectMap;
	}

	public static class ObjectMap {
		private final HashMap<String, Object> map = new HashMap<String, Object>();

		public synchronized void put(String key, Object value) {
			map.put(key, value);
		}

		/** The object under key, removed from the map; null if there is none. */
		public synchronized Object getAndRemove(String key) {
			return map.remove(key);
		}
	}
}
