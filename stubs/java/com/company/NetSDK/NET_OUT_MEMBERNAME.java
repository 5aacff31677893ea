// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: plain data holder, fields the app reads or writes.
package com.company.NetSDK;

public class NET_OUT_MEMBERNAME {
	public NET_OUT_MEMBERNAME(int nMaxCount, int nMaxLength) {
	}
}
