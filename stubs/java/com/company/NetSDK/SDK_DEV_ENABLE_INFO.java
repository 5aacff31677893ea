// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: plain data holder, fields the app reads or writes.
package com.company.NetSDK;

public class SDK_DEV_ENABLE_INFO {
	public int[] IsFucEnable = new int[512];
}
