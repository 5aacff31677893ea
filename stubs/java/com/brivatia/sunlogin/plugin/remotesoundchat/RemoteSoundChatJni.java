// Stand-in for the Sunlogin SDK's sound-chat plugin. It keeps the link and capture state and
// reports statuses; no microphone is opened and no sound is sent (a device is not rebuilt).
package com.brivatia.sunlogin.plugin.remotesoundchat;

import com.brivatia.sunlogin.plugin.JavaPlugin;

import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteSoundChatJni extends JavaPlugin {
	private final CopyOnWriteArrayList<IRemoteSoundChatListener> listeners = new CopyOnWriteArrayList<IRemoteSoundChatListener>();
	private boolean capturing;

	public RemoteSoundChatJni() {
		addConnectorListener(new IConnectorListener() {
			@Override
			public void onStatusChanged(int nStatus, int nError) {
				for (IRemoteSoundChatListener l : listeners) {
					l.onStatusChanged(nStatus, nError);
				}
			}
		});
	}

	public void addRemoteSoundChatListener(IRemoteSoundChatListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeRemoteSoundChatListener(IRemoteSoundChatListener listener) {
		listeners.remove(listener);
	}

	public void startCapture() {
		capturing = isConnected();
	}

	public void stopCapture() {
		capturing = false;
	}

	public boolean isCapturing() {
		return capturing;
	}

	@Override
	public void disconnectPlugin() {
		capturing = false;
		super.disconnectPlugin();
	}
}
