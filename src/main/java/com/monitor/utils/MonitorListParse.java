/*
 * A SAX handler that turns an XML monitor list into MonitorInfo objects. startDocument creates the
 * list, each VideoMonitor start element creates a new object, characters sends text to a setter
 * chosen by the current tag name, and endElement on VideoMonitor stores the collected URL and
 * appends the object. getMonitors returns null until parsing starts. Names are matched on
 * localName, so the parser must report local names.
 */
package com.monitor.utils;

import com.monitor.entity.MonitorInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MonitorListParse extends DefaultHandler{

	/**
	 * Sax解析获取集合
	 */
	private List<MonitorInfo> monitors = null;
	private MonitorInfo currentMonitor;
	private String tagName = null;
	private String fullURL = new String();
	private String datalast;
	/**
	 * characters can deliver one element's text in several chunks; when the previous chunk came
	 * from the same tag name, the new chunk is appended, for example "Cam" then "era 1" gives
	 * "Camera 1".
	 */
	private String tagNamelast = null;
	public MonitorListParse(){
		super();
	}
	
	public List<MonitorInfo> getMonitors() {
		return monitors;
	}
	
	public void startDocument() throws SAXException {
		monitors = new ArrayList<MonitorInfo>();
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// A new object starts here; text of recognised tags that arrives before any VideoMonitor
		// has no object to write into.
		if (localName.equals("VideoMonitor")) {// 代表一个监控模块
			currentMonitor = new MonitorInfo();
		}
		tagName = localName;
	}
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName != null) {
			String data = new String(ch, start, length);
			
			if (tagName.equals("VMID")) {// 监控id
				if(tagNamelast != null && tagNamelast.equals(tagName))
					currentMonitor.setMonitorID(data = datalast+data);
				else
					currentMonitor.setMonitorID(data);
				tagNamelast = tagName;
				datalast = data;
			} 
			else if (tagName.equals("VMNM")) { // 监控名字
				if(tagNamelast != null && tagNamelast.equals(tagName))
					currentMonitor.setMonitorName(data = datalast+data);
				else
					currentMonitor.setMonitorName(data);
				tagNamelast = tagName;
				datalast = data;
			} 
			else if (tagName.equals("DirID")) { // 监控所属id
				if(tagNamelast != null && tagNamelast.equals(tagName))
					currentMonitor.setMonitorDirID(data = datalast+data);
				else
					currentMonitor.setMonitorDirID(data);
				tagNamelast = tagName;
				datalast = data;
			} 
			else if(tagName.equals("Stream_url")){
				if(tagNamelast != null && tagNamelast.equals(tagName))
					currentMonitor.setStreamUrl(data = datalast+data);
				else
					currentMonitor.setStreamUrl(data);
				tagNamelast = tagName;
				datalast = data;
			}
			else if(tagName.equals("Show")){
				if(tagNamelast != null && tagNamelast.equals(tagName))
					currentMonitor.setShow(data = datalast+data);
				else
					currentMonitor.setShow(data);
				tagNamelast = tagName;
				datalast = data;
			}
			else if(tagName.equals("video_bitstream")){
				if(tagNamelast != null && tagNamelast.equals(tagName))
					currentMonitor.setBitStream(data = datalast+data);
				else
					currentMonitor.setBitStream(data);
				tagNamelast = tagName;
				datalast = data;
			}
			else if (currentMonitor != null && !tagName.equals("VideoMonitor")) { // 监控rtsp地址
				fullURL += data;
				tagNamelast = tagName;
				datalast = data;
			}
		}
	}
	
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("VideoMonitor")) {
			currentMonitor.setMonitorUrl(fullURL);
			// Cleared so the next monitor's URL does not carry this monitor's text.
			fullURL = "";
			monitors.add(currentMonitor);
			currentMonitor = null;
		}
		// Clearing the tag makes characters ignore the whitespace between elements.
		tagName = null;
	}
}
