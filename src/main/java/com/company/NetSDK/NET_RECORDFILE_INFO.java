/*
 * Describes one record file entry: channel, a 128-byte name buffer, length, start and end times,
 * disk location and type bytes.
 */
package com.company.NetSDK;

import java.io.Serializable;

public class NET_RECORDFILE_INFO implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int ch; // 通道号
	public byte[] filename = new byte[128]; // 文件名
	public int size; // 文件长度
	public NET_TIME starttime; // 文件开始时间
	public NET_TIME endtime; // 文件结束时间
	public int driveno; // 磁盘分区号
	public int startcluster; // 开始簇号
	public byte nRecordFileType; // 录像文件类型
	public byte bHint; // 该录象文件的位置偏移值
	public byte bRecType; // 录像类型
	public byte bImportantRecID; // 重要录像ID

	/**
	 * Creates both time objects so starttime and endtime are non-null after construction.
	 */
	public NET_RECORDFILE_INFO()
	{
		starttime = new NET_TIME();
		endtime = new NET_TIME();
	}
}
