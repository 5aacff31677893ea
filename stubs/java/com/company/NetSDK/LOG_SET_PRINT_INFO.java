// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: plain data holder, fields the app reads or writes.
package com.company.NetSDK;

public class LOG_SET_PRINT_INFO {
	public boolean bSetFilePath;
}
