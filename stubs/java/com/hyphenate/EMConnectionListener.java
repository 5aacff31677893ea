// Stand-in for the chat SDK's connection listener (com.hyphenate.EMConnectionListener): told when
// the chat client stand-in connects, and when it loses the connection (for example
// EMError.USER_LOGIN_ANOTHER_DEVICE when the account signs in elsewhere).
package com.hyphenate;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int errorCode);
}
