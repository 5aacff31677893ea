// Stand-in for the Sunlogin SDK's sound-chat listener.
package com.brivatia.sunlogin.plugin.remotesoundchat;

public interface IRemoteSoundChatListener {
	void onStatusChanged(int nStatus, int nError);
}
