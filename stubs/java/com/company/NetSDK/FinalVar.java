// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: plain data holder, fields the app reads or writes.
package com.company.NetSDK;

public class FinalVar {
	public static final String CFG_CMD_HDVR_DSP = "DspEncodeCap";
	public static final String CFG_CAP_ALARM = "alarm.getAlarmCaps";
}
