/*
 * Mutable record describing one monitor entry. The four-argument constructor sets the id, name,
 * URL and directory id. The fields show, isDir and streamUrl start null and are only set through
 * their setters.
 */
package com.example.xinfengis.bean.webservice;

public class MonitorInfo
{
	private String monitorID;
	private String monitorName;
	private String monitorUrl;
	private String monitorDirID;
	private String show;
	/**
	 * Held as a string, not a boolean, so callers must compare its text.
	 */
	private String isDir;
	/**
	 * Separate from monitorUrl, and neither constructor sets it.
	 */
	private String streamUrl;

	public String getShow()
	{
		return show;
	}

	public void setShow(String show)
	{
		this.show = show;
	}

	public String getStreamUrl()
	{
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl)
	{
		this.streamUrl = streamUrl;
	}

	public MonitorInfo(String monitorID, String monitorName,
					   String monitorUrl, String monitorDirID)
	{
		super();
		this.monitorID = monitorID;
		this.monitorName = monitorName;
		this.monitorUrl = monitorUrl;
		this.monitorDirID = monitorDirID;
	}

	/**
	 * Leaves every field null, for code that fills the object through setters.
	 */
	public MonitorInfo()
	{
		super();
	}

	public String getMonitorID()
	{
		return monitorID;
	}

	public void setMonitorID(String monitorID)
	{
		this.monitorID = monitorID;
	}

	public String getMonitorName()
	{
		return monitorName;
	}

	public void setMonitorName(String monitorName)
	{
		this.monitorName = monitorName;
	}

	public String getMonitorUrl()
	{
		return monitorUrl;
	}

	public void setMonitorUrl(String monitorUrl)
	{
		this.monitorUrl = monitorUrl;
	}

	public String getMonitorDirID()
	{
		return monitorDirID;
	}

	public void setMonitorDirID(String monitorDirID)
	{
		this.monitorDirID = monitorDirID;
	}

	public String getIsDir()
	{
		return isDir;
	}

	public void setIsDir(String isDir)
	{
		this.isDir = isDir;
	}

}
