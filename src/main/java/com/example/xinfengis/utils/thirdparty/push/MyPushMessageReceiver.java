/*
 * Handles push service callbacks for the app. On a successful bind it registers the device's
 * channel id with the school web service. On a notification click it refreshes the user's push
 * needs on the server and opens a screen. onBind fills the instance fields (channel id, current
 * and previously bound school and user ids) that bindBaiduPush and its retry callback then read,
 * so bindBaiduPush depends on onBind having run first on the same instance. Current ids come from
 * ISApplication's login info, and the last bound ids persist in the private "config" preferences.
 */
package com.example.xinfengis.utils.thirdparty.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.login.ForgetPasswordActivity;
import com.example.xinfengis.activities.login.LoadActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.tool.AppInfoUtil;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	/**
	 * Opened on the "config" file in onBind; onNotificationClicked may create the editor itself
	 * when it is still null.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context contexts;
	/**
	 * Current school and user ids, captured in onBind and sent as in0 and in1 by bindBaiduPush.
	 */
	private String userID;
	private String schoolID;
	/**
	 * Ids from the previous successful bind, read from preferences before they are overwritten, so
	 * the server receives both old and new bindings.
	 */
	private String outUserID;
	private String outSchoolID;
	private String channelid;
	private ISApplication app;
	/**
	 * Name of the SOAP method that bindBaiduPush calls.
	 */
	private final static String bindBaiduPushID = "bindBaiduPushID";
	/**
	 * Filled only by updateUserNeed and read by its callback, separate from the onBind fields.
	 */
	private ISApplication appget;
	private String userIDget;
	private String schoolIDget;
	/**
	 * Retry counter for failed bind responses; it starts at 0 for each receiver instance and is
	 * never reset here.
	 */
	private int lenth;

	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel
	 * id和user
	 * id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发送请求的request id。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.e(TAG, responseString);
		Log.e("!!!!!!!!", responseString);
		// Stored so bindBaiduPush, including its retries, can send it as in4.
		channelid = channelId;
		contexts = context;
		// 保存登陆信息
		preferences = contexts.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		// 获取学校和用户名

		app = (ISApplication) contexts.getApplicationContext();
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		schoolID = loginInfo.getSchoolID();
		userID = loginInfo.getUserID();

		// Read before the success branch below overwrites them, so this request carries the
		// earlier binding.
		outUserID = preferences.getString("outUserID", "");
		outSchoolID = preferences.getString("outSchoolID", "");

		// Only a successful bind is reported to the server. The request map is built inside
		// bindBaiduPush before these puts run, so it still holds the old ids while the current ids
		// are saved for the next bind.
		if (app != null && errorCode == 0) {
			bindBaiduPush();
			// 将一些信息保存起来跟服务器做交互
			editor.putString("outUserID", userID);
			editor.putString("outSchoolID", schoolID);
			// commit writes synchronously, so the ids are stored before onBind returns.
			editor.commit();
		}

		if (errorCode == 0) {
			Log.d(TAG, "\u7ed1\u5b9a\u6210\u529f");
		}
	}

	/**
	 * 向服务器更新当前用户的推送需求
	 * 
	 * @param contextNeed
	 *            Context
	 */
	public void updateUserNeed(Context contextNeed) {
		// Uses its own fields rather than the onBind ones, so it works on an instance where onBind
		// never ran.
		appget = (ISApplication) contextNeed.getApplicationContext();
		LoginResultInfoBean loginInfo = appget.getLoginInfo();
		schoolIDget = loginInfo.getSchoolID();
		userIDget = loginInfo.getUserID();
		Log.i("updateUserNeed ", "login updateuserneed");
		LinkedHashMap<String, String> userNeed = new LinkedHashMap<String, String>();

		// Keys in0 and in1 are the positional SOAP parameter names; the LinkedHashMap keeps them
		// in insertion order.
		userNeed.put("in0", schoolIDget); // 学校ID
		userNeed.put("in1", userIDget); // 要绑定的用户ID
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL,
				"updateUserNeedPush", userNeed,
				new WebServiceUtil.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {

						// 解析 返回 的数据
						if (result != null
								&& !result.toString().equals("")) {
							// 根据返回的标识符判断当前更新的情况
							String showResult = result.getProperty("out").toString();
							// Only the literal string "true" in the "out" property counts as
							// success; anything else is only logged below.
							if (showResult.equals("true")) {
								Log.i("updateUserNeedPush", "\u7ed1\u5b9a\u6210\u529f" + schoolIDget
										+ "**" + userIDget);

							}

						} else {
							Log.e("updateUserNeedPush", "\u83b7\u53d6\u5185\u5bb9\u4e3a\u7a7a");
						}
						Log.e("updateUserNeedPush", "\u8fd4\u56de\u503c" + result);
					}
				});
	}

	public void bindBaiduPush() {
		// Parameters in0 to in4 are sent in insertion order: new school, new user, previously
		// bound school, previously bound user, channel id.
		LinkedHashMap<String, String> locationMap = new LinkedHashMap<String, String>();

		locationMap.put("in0", schoolID); // 学校ID
		locationMap.put("in1", userID); // 要绑定的用户ID
		locationMap.put("in2", outSchoolID); // 绑定过的学校ID
		locationMap.put("in3", outUserID); // 绑定过的用户ID
		locationMap.put("in4", channelid); // BaiDuPush返回的是channelid
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL,
				bindBaiduPushID, locationMap,
				new WebServiceUtil.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {

						// 解析 返回 的数据
						if (result != null
								&& !result.toString().equals("")) {
							// 根据返回的标识符判断当前更新的情况

							String showResult = result.getProperty("out")
									.toString();
							if (showResult.equals("true")) {
								Log.e("push", "\u7ed1\u5b9a\u6210\u529f" + schoolID + "**" + userID
										+ "**" + outSchoolID + "**" + outUserID
										+ "**" + channelid);
							} else {
								// A non-"true" answer triggers another identical request while
								// lenth is below 3. Starting from 0 the counter goes 0→1→2→3, so
								// there are at most three retries and four requests in all. An
								// empty or null result is not retried.
								if (lenth < 3) {
									bindBaiduPush();
									lenth = lenth + 1;
									Log.e("push", "\u7ed1\u5b9a\u5931\u8d25,\u91cd\u8bd5\u7b2c" + lenth + "\u6b21");
								}
							}
						} else {
							Log.e("push", "\u83b7\u53d6\u5185\u5bb9\u4e3a\u7a7a");
						}
						Log.e("push", "\u8fd4\u56de\u503c" + result);
					}
				});
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
	}

	/**
	 * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "\u901a\u77e5\u70b9\u51fb title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.e("!!!!!!!!!!++++", notifyString);
		// The server refresh is sent asynchronously before navigation, whichever branch runs
		// below.
		updateUserNeed(context);
		Log.e("!!!!!!!!!!++++", "updateusernedd finish");

		// 解析自定义内容
		if (AppInfoUtil
				.isActivityRunning(context, TabActivity.class.getName())) {
			if (customContentString != null && !customContentString.equals("")) {
				try {
					// The "module" value is discarded; this only checks that the custom content is
					// JSON with that key. A missing key or invalid JSON throws, so no activity is
					// opened.
					new JSONObject(customContentString).getString("module");
					// 如果activity正在运行
					Intent intent = new Intent(context, TabActivity.class);
					Bundle bunle = new Bundle();
					intent.putExtra("viewname", "sms.view");
					// The bundle is empty, so only the "viewname" extra is passed.
					intent.putExtras(bunle);
					// NEW_TASK is needed because a receiver's context is not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();

				}
			} else {
				// Empty or null custom content opens the web view screen with the same "sms.view"
				// target.
				Intent intent = new Intent(context,
						ISFirstWebviewActivity.class);
				intent.putExtra("viewname", "sms.view");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			// 每次广播可能是新的接收器实例，onBind未必已经执行
			if (editor == null) {
				editor = context.getSharedPreferences("config",
						Context.MODE_PRIVATE).edit();
			}
			// Leaves the "sms" marker in preferences for the launched startup flow to pick up.
			editor.putString("sms", "sms.view");
			editor.commit();
			Intent loadIntent = new Intent(context, LoadActivity.class);
			loadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loadIntent);
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// Only logs; bound ids saved in preferences are not cleared on unbind.
		if (errorCode == 0) {
			Log.e(TAG, "\u89e3\u7ed1\u6210\u529f");
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.e(TAG, notifyString);

		// 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把内容追加到日志缓存
	 * 
	 * @param context
	 *            上文
	 * @param content
	 *            要输出的语句
	 * **/
	@SuppressLint("SimpleDateFormat")
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		// Appends a timestamped line to the shared cache, adding a newline only when the cache
		// already holds text. For example, cache "a" and content "b" at 10:05:03 give
		// "a\n10-05-03: b".
		String logText = "" + PushUtil.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}

		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logText += sDateFormat.format(new Date()) + ": ";
		logText += content;

		PushUtil.logStringCache = logText;

		// The application context is passed, so the call does not depend on the receiver's
		// short-lived context.
		ForgetPasswordActivity.startActivity(context.getApplicationContext());
	}

}
