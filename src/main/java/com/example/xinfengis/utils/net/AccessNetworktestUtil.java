/*
 * Does the same request-and-parse work as AccessNetworkUtil but keeps its own static versionNotest
 * and versionFlagtest, so the two classes never overwrite each other's result. run sends GET or
 * POST through GetPostUtil. For POST, a reply that contains a newline while versionFlagtest is set
 * becomes versionNotest with the newlines removed and clears the flag. Any other reply is parsed
 * as a JSON object into valueMap, and actionFlagtest is set when "success" is "true". getversionIP
 * builds form parameters from a school id and a user id, raises the flag and starts a background
 * thread to post them.
 */
package com.example.xinfengis.utils.net;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问工具类
 * 
 * 
 */
public class AccessNetworktestUtil implements Runnable {
	private String op;// 请求方式：GET、POST等
	private String url;
	private String params;

	/**
	 * Shared static result; it stays "0" until a flagged POST reply containing a newline arrives.
	 */
	public static String versionNotest = "0";
	private static boolean versionFlagtest = false;

	@SuppressWarnings("unused")
	private Boolean actionFlagtest = false;

	@SuppressWarnings("unused")
	private Map<String, String> valueMap;

	public AccessNetworktestUtil(String op, String url, String params) {

		this.op = op;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 291;
		if (op.equals("GET")) {
			msg.obj = GetPostUtil.sendGet(url, params);
		}
		if (op.equals("POST")) {
			msg.obj = GetPostUtil.sendPost(url, params);
			String result = (String) msg.obj;
			Log.e("result-------", result);
			if (result != null) {
				try {
					// A flagged reply without a newline is parsed as JSON and the flag stays
					// raised; parse failures are only printed.
					if (versionFlagtest && result.contains("\n")) {
						String tempstr = result.replace("\n", "");
						versionNotest = tempstr;
						versionFlagtest = false;
					} else {

						JSONObject result_json;
						result_json = new JSONObject(result);
						@SuppressWarnings("unchecked")
						Iterator<String> keyIter = result_json.keys();
						String key;
						String value;
						valueMap = new HashMap<String, String>();
						while (keyIter.hasNext()) {
							key = keyIter.next();
							// Calling toString on each value makes a JSON true compare equal to
							// "true" below.
							value = result_json.get(key).toString();
							valueMap.put(key, value);
						}
						if ("true".equals(valueMap.get("success"))) {
							actionFlagtest = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	public static void getversionIP(String testversionIP, String schoolID,
			String userID) {
		// Raised before the thread starts so that run sees it.
		versionFlagtest = true;
		// Values are inserted as given, e.g. school "5" and user "u1" give "sl_id=5&userid=u1"; a
		// null id appears as the text "null".
		String params = "sl_id=" + schoolID + "&userid=" + userID;
		new Thread(new AccessNetworktestUtil("POST", testversionIP, params))
				.start();

	}
}
