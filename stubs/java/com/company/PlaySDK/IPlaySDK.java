// Stand-in for the Dahua PlaySDK (com.company.PlaySDK.IPlaySDK), a native player library not served on Maven
// Central. A plain player stand-in: ports are handed out and kept open/playing/stopped; data is taken and
// dropped, nothing is decoded or drawn. Methods return 0 on failure and non-zero on success. Called members only.
package com.company.PlaySDK;

import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class IPlaySDK {
	private static final int OPEN = 1, PLAYING = 2;
	private static final Map<Integer, Integer> ports = new HashMap<Integer, Integer>();
	private static final Map<Integer, Integer> volumes = new HashMap<Integer, Integer>();
	private static int nextPort = 1;

	public static synchronized int PLAYGetFreePort() {
		int port = nextPort++;
		ports.put(port, 0);
		return port;
	}

	public static int InitSurface(int nPort, SurfaceView surface) {
		return 1;
	}

	public static synchronized int PLAYOpenStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
		if (!ports.containsKey(nPort)) {
			return 0;
		}
		ports.put(nPort, OPEN);
		return 1;
	}

	public static synchronized int PLAYPlay(int nPort, SurfaceView surface) {
		Integer state = ports.get(nPort);
		if (state == null || state == 0) {
			return 0;
		}
		ports.put(nPort, PLAYING);
		return 1;
	}

	public static synchronized int PLAYPlaySoundShare(int nPort) {
		return ports.containsKey(nPort) ? 1 : 0;
	}

	public static synchronized int PLAYStopSoundShare(int nPort) {
		return ports.containsKey(nPort) ? 1 : 0;
	}

	public static synchronized int PLAYGetVolume(int nPort) {
		Integer volume = volumes.get(nPort);
		return volume == null ? 0 : volume;
	}

	public static synchronized int PLAYSetVolume(int nPort, int nVolume) {
		volumes.put(nPort, nVolume);
		return 1;
	}

	public static synchronized int PLAYInputData(int nPort, byte[] pBuf, int nSize) {
		Integer state = ports.get(nPort);
		return state == null || state == 0 ? 0 : 1;
	}

	public static synchronized int PLAYStop(int nPort) {
		Integer state = ports.get(nPort);
		if (state == null || state != PLAYING) {
			return 0;
		}
		ports.put(nPort, OPEN);
		return 1;
	}

	public static synchronized int PLAYCloseStream(int nPort) {
		Integer state = ports.get(nPort);
		if (state == null || state == 0) {
			return 0;
		}
		ports.put(nPort, 0);
		return 1;
	}
}
