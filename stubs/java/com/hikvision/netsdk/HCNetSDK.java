// Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk.HCNetSDK), a native device library not served on
// Maven Central. A plain device stand-in: Init and Cleanup are counted, so a Cleanup queued behind a fresh Init
// leaves the SDK ready; a login to a named address with a port succeeds while the SDK is initialised; a real
// play on a logged-in user succeeds and hands the callback a stream header (type 1) and one data packet
// (type 2). Nothing is decoded. Called members only, and received(): what the device was asked to do (logins,
// real plays with channel and stream, PTZ commands), as the school server stand-in records calls.
package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HCNetSDK {
	private static final int NET_DVR_NOINIT = 3;
	private static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
	private static final int NET_DVR_PARAMETER_ERROR = 17;

	private static final HCNetSDK instance = new HCNetSDK();

	private int initCount = 0;
	private int lastError = 0;
	private int nextUserId = 0;
	private int nextPlayId = 0;
	private final Set<Integer> users = new HashSet<Integer>();
	private final Set<Integer> plays = new HashSet<Integer>();
	private final List<String> received = new ArrayList<String>();

	public static HCNetSDK getInstance() {
		return instance;
	}

	/** What the device was asked, oldest first, e.g. "Login 127.0.0.1:8000 admin", "RealPlay 2 sub", "PTZ 11 0". */
	public synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	public synchronized boolean NET_DVR_Init() {
		initCount++;
		return true;
	}

	public synchronized boolean NET_DVR_Cleanup() {
		if (initCount == 0) {
			lastError = NET_DVR_NOINIT;
			return false;
		}
		initCount--;
		if (initCount == 0) {
			users.clear();
			plays.clear();
		}
		return true;
	}

	public boolean NET_DVR_SetLogToFile(int nLogLevel, String strLogDir, boolean bAutoDel) {
		return true;
	}

	public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack cbf) {
		return initCount > 0;
	}

	public synchronized int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword,
			NET_DVR_DEVICEINFO_V30 deviceInfo) {
		received.add("Login " + sDVRIP + ":" + wDVRPort + " " + sUserName);
		if (initCount == 0) {
			lastError = NET_DVR_NOINIT;
			return -1;
		}
		if (sDVRIP == null || sDVRIP.length() == 0 || wDVRPort <= 0 || wDVRPort > 65535) {
			lastError = NET_DVR_NETWORK_FAIL_CONNECT;
			return -1;
		}
		int userId = nextUserId++;
		users.add(userId);
		return userId;
	}

	public synchronized boolean NET_DVR_Logout_V30(int lUserID) {
		if (!users.remove(lUserID)) {
			lastError = NET_DVR_PARAMETER_ERROR;
			return false;
		}
		return true;
	}

	public synchronized boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel, NET_DVR_CONFIG config) {
		if (!users.contains(lUserID)) {
			lastError = NET_DVR_PARAMETER_ERROR;
			return false;
		}
		if (config instanceof NET_DVR_IPPARACFG_V40) {
			((NET_DVR_IPPARACFG_V40) config).dwAChanNum = 1;
			((NET_DVR_IPPARACFG_V40) config).dwStartDChan = 0;
		}
		return true;
	}

	public int NET_DVR_RealPlay_V30(int lUserID, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack cbf, boolean bBlocked) {
		int playId;
		synchronized (this) {
			if (!users.contains(lUserID) || clientInfo == null) {
				lastError = NET_DVR_PARAMETER_ERROR;
				return -1;
			}
			playId = nextPlayId++;
			received.add("RealPlay " + clientInfo.lChannel + (clientInfo.lLinkMode == 0 ? " main" : " sub"));
			plays.add(playId);
		}
		if (cbf != null) {
			byte[] header = new byte[40];
			cbf.fRealDataCallBack(playId, 1, header, header.length);
			byte[] packet = new byte[0];
			cbf.fRealDataCallBack(playId, 2, packet, packet.length);
		}
		return playId;
	}

	public synchronized boolean NET_DVR_StopRealPlay(int lRealHandle) {
		if (!plays.remove(lRealHandle)) {
			lastError = NET_DVR_PARAMETER_ERROR;
			return false;
		}
		return true;
	}

	public synchronized boolean NET_DVR_PTZControl_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop) {
		received.add("PTZ " + dwPTZCommand + " " + dwStop);
		if (!users.contains(lUserID)) {
			lastError = NET_DVR_PARAMETER_ERROR;
			return false;
		}
		return true;
	}

	public synchronized int NET_DVR_GetLastError() {
		return lastError;
	}
}
