// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: callback interface as the app implements it.
package com.company.NetSDK;

public interface CB_fRealDataCallBackEx {
	void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int param);
}
