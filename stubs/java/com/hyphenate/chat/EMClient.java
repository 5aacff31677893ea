// Stand-in for the chat SDK's client (com.hyphenate.chat.EMClient): signs in the accounts that
// EMChatService holds (registered by the school server stand-in), keeps each account's
// conversations in process and calls back at once on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMClient {
	private static final EMClient instance = new EMClient();

	private Context context;
	private EMOptions options;
	private String currentUser;
	private boolean connected;
	private final Map<String, EMChatManager> chatManagers = new HashMap<String, EMChatManager>();
	private final EMGroupManager groupManager = new EMGroupManager(this);
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	private EMClient() {
	}

	public static EMClient getInstance() {
		return instance;
	}

	/** The client starting in a new app process: nobody signed in, no messages or listeners from before. */
	public synchronized void init(Context context, EMOptions options) {
		this.context = context;
		this.options = options;
		connected = false;
		currentUser = null;
		chatManagers.clear();
		connectionListeners.clear();
		EMChatManager.clearMessageListeners();
	}

	public synchronized Context getContext() {
		return context;
	}

	public synchronized EMOptions getOptions() {
		return options;
	}

	public void login(String username, String password, EMCallBack callback) {
		int error;
		synchronized (this) {
			if (connected) {
				error = EMError.USER_ALREADY_LOGIN;
			} else if (!EMChatService.isRegistered(username)) {
				error = EMError.USER_NOT_FOUND;
			} else if (!EMChatService.passwordOf(username).equals(password)) {
				error = EMError.USER_AUTHENTICATION_FAILED;
			} else {
				error = 0;
				currentUser = username;
				connected = true;
			}
		}
		if (error == 0) {
			for (EMConnectionListener listener : listeners()) {
				listener.onConnected();
			}
			callback.onSuccess();
		} else {
			callback.onError(error, "login failed: " + error);
		}
	}

	/**
	 * unbindToken is ignored and 0 comes back at once, whereas the SDK uses the flag to unbind the
	 * push token on the server.
	 */
	public synchronized int logout(boolean unbindToken) {
		connected = false;
		currentUser = null;
		return 0;
	}

	synchronized void disconnect(int errorCode) {
		logout(true);
		for (EMConnectionListener listener : listeners()) {
			listener.onDisconnected(errorCode);
		}
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The signed-in account's messages; with nobody signed in, an empty store. */
	public synchronized EMChatManager chatManager() {
		// Each account gets its own manager, unlike the SDK's single chat manager, so switching
		// accounts switches conversation stores; the empty-string key holds the store used while
		// nobody is signed in.
		String key = currentUser == null ? "" : currentUser;
		EMChatManager manager = chatManagers.get(key);
		if (manager == null) {
			manager = new EMChatManager(this);
			chatManagers.put(key, manager);
		}
		return manager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	private synchronized List<EMConnectionListener> listeners() {
		return new ArrayList<EMConnectionListener>(connectionListeners);
	}
}
