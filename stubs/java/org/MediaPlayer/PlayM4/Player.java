// Stand-in for the Hikvision PlayM4 player (org.MediaPlayer.PlayM4.Player), a native library not served on
// Maven Central. A plain player stand-in: ports are handed out and walk open -> play -> stop -> close -> free;
// data is taken and dropped, nothing is decoded or drawn. Called members only.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class Player {
	private static final int MAX_PORTS = 16;
	private static final int FREE = 0, TAKEN = 1, OPEN = 2, PLAYING = 3;
	private static final Player instance = new Player();

	private final int[] states = new int[MAX_PORTS];
	private final Map<Integer, Integer> errors = new HashMap<Integer, Integer>();

	public static Player getInstance() {
		return instance;
	}

	private boolean valid(int port) {
		return port >= 0 && port < MAX_PORTS;
	}

	private boolean fail(int port, int error) {
		errors.put(port, error);
		return false;
	}

	public synchronized int getPort() {
		for (int port = 0; port < MAX_PORTS; port++) {
			if (states[port] == FREE) {
				states[port] = TAKEN;
				return port;
			}
		}
		return -1;
	}

	public synchronized int getLastError(int port) {
		Integer error = errors.get(port);
		return error == null ? 0 : error;
	}

	public synchronized boolean setStreamOpenMode(int port, int mode) {
		return valid(port) && states[port] != FREE || fail(port, 2);
	}

	public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyLength) {
		return valid(port) && states[port] != FREE || fail(port, 2);
	}

	public synchronized boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
		if (!valid(port) || states[port] != TAKEN) {
			return fail(port, 2);
		}
		states[port] = OPEN;
		return true;
	}

	public synchronized boolean play(int port, SurfaceHolder holder) {
		if (!valid(port) || states[port] < OPEN) {
			return fail(port, 2);
		}
		states[port] = PLAYING;
		return true;
	}

	public synchronized boolean inputData(int port, byte[] data, int size) {
		return valid(port) && states[port] >= OPEN || fail(port, 2);
	}

	public synchronized boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
		return valid(port) && states[port] != FREE || fail(port, 2);
	}

	public synchronized boolean playSound(int port) {
		if (!valid(port) || states[port] != PLAYING) {
			return fail(port, 2);
		}
		return true;
	}

	/** Sound is one output shared by all ports: stopping it succeeds whether or not it was on. */
	public synchronized boolean stopSound() {
		return true;
	}

	public synchronized boolean stop(int port) {
		if (!valid(port) || states[port] != PLAYING) {
			return fail(port, 2);
		}
		states[port] = OPEN;
		return true;
	}

	public synchronized boolean closeStream(int port) {
		if (!valid(port) || states[port] != OPEN) {
			return fail(port, 2);
		}
		states[port] = TAKEN;
		return true;
	}

	public synchronized boolean freePort(int port) {
		if (!valid(port) || states[port] == FREE) {
			return fail(port, 2);
		}
		states[port] = FREE;
		return true;
	}
}
