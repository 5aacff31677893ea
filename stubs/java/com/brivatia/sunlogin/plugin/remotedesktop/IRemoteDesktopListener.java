// Stand-in for the Sunlogin SDK's desktop listener (com.brivatia.sunlogin.plugin.remotedesktop).
package com.brivatia.sunlogin.plugin.remotedesktop;

public interface IRemoteDesktopListener {
	int onDisplayChanged(int width, int height, int bpp);

	void onNewFrame(int nError);

	void onEnumScreen(int numbers);

	void onKickUser(int nError);

	int onSwitchScreenEvent(int errorcode);

	void OnScreenResolutionListReceived();
}
