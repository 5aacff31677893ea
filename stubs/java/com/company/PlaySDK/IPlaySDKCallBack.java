// Stand-in for the Dahua PlaySDK callback holder (com.company.PlaySDK.IPlaySDKCallBack), not served on Maven Central.
package com.company.PlaySDK;

public class IPlaySDKCallBack {
	public static class DEMUX_INFO {
	}

	public interface fDemuxCBFun {
		void invoke(int nPort, byte[] pOrgBuffer, int nOrgLen, byte[] pBuffer, int nLen, DEMUX_INFO stInfo, long dwUser);
	}
}
