/*
 * Integer message codes for stopping playback for non-VIP users and for refreshing play rights.
 */
package com.monitor.utils;

/**
 * 消息Number
 */
public class MessageNumber {
	
	public static int MESSAGE_NOT_VIP_STOP = 2000; // 不是VIP，停止播放视频。
	
	public static int MESSAGE_REFRESH_PLAY_RIGHT = 2001; // 刷新播放权限。



}
