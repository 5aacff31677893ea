// Stand-in for the chat SDK's callback interface (com.hyphenate.EMCallBack): the chat client
// stand-in reports a login or send through it.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
