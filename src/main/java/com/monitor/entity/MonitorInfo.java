/*
 * Holds one monitoring point as plain string fields, with a getter and setter for each one. The
 * four-argument constructor fills only the id, name, URL and directory id, so isDir, bitStream,
 * show and streamUrl stay null until they are set. MonitorListParse builds these objects with the
 * no-argument constructor and its setters. It implements Serializable with a fixed version id.
 */
package com.monitor.entity;

import java.io.Serializable;

public class MonitorInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String monitorID;//监控点id
    private String monitorName;//监控点名字
    /**
     * The parser fills this with the joined text of every unrecognised child element of a
     * VideoMonitor, not from one named tag.
     */
    private String monitorUrl;//监控点rtsp地址
    private String monitorDirID;
    /**
     * Kept as a string flag, not a boolean, so callers must compare text values.
     */
    private String isDir;//是否是目录
    private String bitStream;//bit_stream
    private String show;//是否显式监控点
    private String streamUrl;//外部监控点
    
    
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	public String getStreamUrl() {
		return streamUrl;
	}
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public MonitorInfo(String monitorID, String monitorName, String monitorUrl,
			String monitorDirID) {
		super();
		this.monitorID = monitorID;
		this.monitorName = monitorName;
		this.monitorUrl = monitorUrl;
		this.monitorDirID = monitorDirID;
	}
	
	public MonitorInfo(){
		
	}
	public String getMonitorID() {
		return monitorID;
	}
	public void setMonitorID(String monitorID) {
		this.monitorID = monitorID;
	}
	public String getMonitorName() {
		return monitorName;
	}
	public void setMonitorName(String monitorName) {
		this.monitorName = monitorName;
	}
	public String getMonitorUrl() {
		return monitorUrl;
	}
	public void setMonitorUrl(String monitorUrl) {
		this.monitorUrl = monitorUrl;
	}
	public String getMonitorDirID() {
		return monitorDirID;
	}
	public void setMonitorDirID(String monitorDirID) {
		this.monitorDirID = monitorDirID;
	}
	public String getIsDir() {
		return isDir;
	}
	public void setIsDir(String isDir) {
		this.isDir = isDir;
	}
	public String getBitStream() {
		return bitStream;
	}
	public void setBitStream(String bitStream) {
		this.bitStream = bitStream;
	}
	

	
}
