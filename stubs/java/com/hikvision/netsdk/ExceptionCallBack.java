// Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), not served on Maven Central: callback interface as the app implements it.
package com.hikvision.netsdk;

public interface ExceptionCallBack {
	void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
