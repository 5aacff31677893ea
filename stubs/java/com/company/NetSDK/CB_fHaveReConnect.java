// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: callback interface as the app implements it.
package com.company.NetSDK;

public interface CB_fHaveReConnect {
	void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
