// Stand-in for the push SDK's manager (com.baidu.android.pushservice.PushManager). No push server
// is reached: startWork binds at once and reports the result to the app's PushMessageReceiver
// (onBind) with a channel id made once per install and kept in the app's preferences; stopWork
// unbinds the same way (onUnbind). Messages and notifications arrive only from a test's own
// broadcast of the actions in PushConstants.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "push_standin";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String channelId = preferences.getString("channelId", null);
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("channelId", channelId).commit();
		}
		preferences.edit().putBoolean("working", true).commit();
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushConstants.EXTRA_USER_ID, context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		preferences.edit().putBoolean("working", false).commit();
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_UNBIND);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static boolean isPushEnabled(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("working", false);
	}
}
