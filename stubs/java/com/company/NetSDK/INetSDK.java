// Stand-in for the Dahua NetSDK entry class (com.company.NetSDK.INetSDK), a native device library that is
// not served on Maven Central. A plain device stand-in: a login to a named address with a port succeeds,
// a real play on a logged-in handle succeeds and hands one raw packet to the data callback; nothing is
// decoded and capability queries report nothing. Called members only, and received(): what the device was
// asked to do (logins, real plays with their stream type, PTZ commands), as the school server stand-in records calls.
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class INetSDK {
	private static final Set<Long> logins = new HashSet<Long>();
	private static final Set<Long> realPlays = new HashSet<Long>();
	private static long nextHandle = 1;
	private static int lastError = 0;
	private static final List<String> received = new ArrayList<String>();

	/** What the device was asked, oldest first, e.g. "LoginEx 127.0.0.1:37777 admin", "RealPlayEx 1 3", "PTZ 4 false". */
	public static synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	public static void LoadLibrarys() {
	}

	public static synchronized boolean Init(CB_fDisConnect cbDisConnect) {
		return true;
	}

	public static void SetConnectTime(int nWaitTime, int nTryTimes) {
	}

	public static void SetNetworkParam(NET_PARAM stNetParam) {
	}

	public static void SetAutoReconnect(CB_fHaveReConnect cbAutoConnect) {
	}

	public static void SetSubconnCallBack(CB_fSubDisConnect cbSubDisConnect) {
	}

	public static void SetDVRMessCallBack(CB_fMessageCallBack cbMessage) {
	}

	public static synchronized long LoginEx(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword,
			int nSpecCap, Object pCapParam, NET_DEVICEINFO lpDeviceInfo, Integer error) {
		received.add("LoginEx " + pchDVRIP + ":" + wDVRPort + " " + pchUserName);
		if (pchDVRIP == null || pchDVRIP.length() == 0 || wDVRPort <= 0 || wDVRPort > 65535) {
			lastError = 1;
			return 0;
		}
		long handle = nextHandle++;
		logins.add(handle);
		if (lpDeviceInfo != null) {
			lpDeviceInfo.byChanNum = 1;
		}
		return handle;
	}

	public static synchronized boolean Logout(long lLoginID) {
		return logins.remove(lLoginID);
	}

	public static boolean QueryDevState(long lLoginID, int nType, Object obj, int waittime) {
		return false;
	}

	public static boolean GetNewDevConfig(long lLoginID, String strCommand, int nChannelID, char[] szOutBuffer,
			int dwOutBufferSize, Integer error, int waittime) {
		return false;
	}

	public static boolean ParseData(String szCommand, char[] szInBuffer, Object lpOutBuffer, Object pReserved) {
		return false;
	}

	public static boolean GetMemberNames(long lLoginID, NET_IN_MEMBERNAME pstInParam, NET_OUT_MEMBERNAME pstOutParam,
			int nWaitTime) {
		return false;
	}

	public static boolean QuerySystemInfo(long lLoginID, int nSystemType, Object obj, int waittime) {
		return false;
	}

	public static boolean QueryNewSystemInfo(long lLoginID, String szCommand, int nChannelID, char[] szOutBuffer,
			Integer error, int waittime) {
		return false;
	}

	public static boolean QueryProductionDefinition(long lLoginID, SDK_PRODUCTION_DEFNITION pstuProdDef,
			int nWaitTime) {
		return false;
	}

	public static synchronized long RealPlayEx(long lLoginID, int nChannelID, int rType) {
		received.add("RealPlayEx " + nChannelID + " " + rType);
		if (!logins.contains(lLoginID)) {
			lastError = 2;
			return 0;
		}
		long handle = nextHandle++;
		realPlays.add(handle);
		return handle;
	}

	public static boolean SetRealDataCallBackEx(long lRealHandle, CB_fRealDataCallBackEx cbRealData, int dwFlag) {
		synchronized (INetSDK.class) {
			if (!realPlays.contains(lRealHandle)) {
				return false;
			}
		}
		if (cbRealData != null) {
			byte[] packet = new byte[0];
			cbRealData.invoke(lRealHandle, 0, packet, packet.length, dwFlag);
		}
		return true;
	}

	public static synchronized boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1,
			byte param2, byte param3, boolean dwStop) {
		received.add("PTZ " + dwPTZCommand + " " + dwStop);
		return logins.contains(lLoginID);
	}

	public static synchronized boolean StopRealPlayEx(long lRealHandle) {
		return realPlays.remove(lRealHandle);
	}

	public static boolean StopSaveRealData(long lRealHandle) {
		return false;
	}

	public static synchronized int GetLastError() {
		return lastError;
	}
}
