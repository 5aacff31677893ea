// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: plain data holder, fields the app reads or writes.
package com.company.NetSDK;

public class SDK_DEV_FUNC {
	public static final int EN_SCHEDULE = 20;
	public static final int EN_PLAYBACK_SPEED_CTRL = 33;
}
