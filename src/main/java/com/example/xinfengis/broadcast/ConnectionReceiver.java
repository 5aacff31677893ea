/*
 * Reacts only to connectivity-change broadcasts. No active network, or one that is not connected,
 * gives a lost-network toast. A connected mobile network gives a data-usage toast, and any other
 * connected type shows nothing.
 */
package com.example.xinfengis.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Registered while media plays: tells the user when the network is lost or turns to mobile data.
 */
public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, "网络已断开", Toast.LENGTH_SHORT).show();
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			Toast.makeText(context, "当前使用移动网络，播放将消耗流量", Toast.LENGTH_SHORT).show();
		}
	}
}
