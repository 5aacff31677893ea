// Stand-in for the Sunlogin remote-control SDK's plugin base (com.brivatia.sunlogin.plugin.JavaPlugin).
// The real SDK reaches a host over its own p2p/relay network; this plain stand-in only checks the
// address it is given, reports the connection statuses on the main thread and keeps the link state.
package com.brivatia.sunlogin.plugin;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public class JavaPlugin {

	/** Statuses: 0 p2p connecting, 2 logging in, 3 connected, 4 disconnected, 5 plugin connected, 6 p2p ok, 11 failed. */
	public interface IConnectorListener {
		void onStatusChanged(int nStatus, int nError);
	}

	public static final int STATUS_P2P_CONNECTING = 0;
	public static final int STATUS_LOGGING_IN = 2;
	public static final int STATUS_CONNECTED = 3;
	public static final int STATUS_DISCONNECTED = 4;
	public static final int STATUS_PLUGIN_CONNECTED = 5;
	public static final int STATUS_P2P_OK = 6;
	public static final int STATUS_FAILED = 11;

	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<IConnectorListener> connectorListeners = new CopyOnWriteArrayList<IConnectorListener>();
	private volatile boolean connected;
	private volatile boolean cancelled;
	private String address;

	public void addConnectorListener(IConnectorListener listener) {
		if (listener != null && !connectorListeners.contains(listener)) {
			connectorListeners.add(listener);
		}
	}

	public void removeConnectorListener(IConnectorListener listener) {
		connectorListeners.remove(listener);
	}

	/**
	 * Starts connecting in the background and returns at once. The address is "host" or
	 * "host:port"; with a port a TCP connection to it must succeed, without one the host name must
	 * resolve. The session must not be empty (it is the login to the host).
	 */
	public boolean connectPlugin(final String address, final String session) {
		if (address == null || address.trim().length() == 0) {
			return false;
		}
		this.address = address.trim();
		cancelled = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				postStatus(STATUS_P2P_CONNECTING, 0);
				if (!reach(JavaPlugin.this.address)) {
					postStatus(STATUS_FAILED, 1);
					return;
				}
				postStatus(STATUS_P2P_OK, 0);
				postStatus(STATUS_LOGGING_IN, 0);
				if (session == null || session.trim().length() == 0) {
					postStatus(STATUS_FAILED, 2);
					return;
				}
				if (cancelled) {
					return;
				}
				connected = true;
				postStatus(STATUS_CONNECTED, 0);
				postStatus(STATUS_PLUGIN_CONNECTED, 0);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (connected) {
							onPluginConnected();
						}
					}
				});
			}
		}, "sunlogin-connect").start();
		return true;
	}

	private static boolean reach(String address) {
		try {
			int colon = address.lastIndexOf(':');
			if (colon > 0) {
				String host = address.substring(0, colon);
				int port = Integer.parseInt(address.substring(colon + 1));
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(host, port), 5000);
				} finally {
					socket.close();
				}
			} else {
				InetAddress.getByName(address);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs on the main thread once the plugin link is up. */
	protected void onPluginConnected() {
	}

	public void CancelPlugin() {
		cancelled = true;
	}

	public void disconnectPlugin() {
		cancelled = true;
		if (connected) {
			connected = false;
			postStatus(STATUS_DISCONNECTED, 0);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public String getAddress() {
		return address;
	}

	protected void postStatus(final int status, final int error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (IConnectorListener l : connectorListeners) {
					l.onStatusChanged(status, error);
				}
			}
		});
	}
}
