// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: callback interface as the app implements it.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
	boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
