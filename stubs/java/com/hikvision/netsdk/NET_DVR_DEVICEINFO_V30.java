// Stand-in for the Hikvision HCNetSDK (com.hikvision.netsdk), not served on Maven Central: plain data holder with the fields the app uses.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
}
