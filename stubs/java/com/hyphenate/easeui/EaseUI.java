// Stand-in for EaseUI's entry point (com.hyphenate.easeui.EaseUI): starts the chat client
// stand-in with the app's options.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

public class EaseUI {
	private static final EaseUI instance = new EaseUI();

	private Context appContext;

	public static EaseUI getInstance() {
		return instance;
	}

	public synchronized boolean init(Context context, EMOptions options) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		EMClient.getInstance().init(appContext, options);
		return true;
	}

	public Context getContext() {
		return appContext;
	}
}
