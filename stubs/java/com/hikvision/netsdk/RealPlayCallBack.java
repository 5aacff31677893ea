// Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), not served on Maven Central: callback interface as the app implements it.
package com.hikvision.netsdk;

public interface RealPlayCallBack {
	void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
