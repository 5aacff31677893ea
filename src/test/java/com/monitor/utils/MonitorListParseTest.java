package com.monitor.utils;

import static org.junit.Assert.assertEquals;

import com.monitor.entity.MonitorInfo;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the parser needs no app start
public class MonitorListParseTest {

	@Test
	public void readsOneMonitorPerVideoMonitorElement() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		MonitorListParse handler = new MonitorListParse();
		factory.newSAXParser().parse(new InputSource(new StringReader(
				"<list><VideoMonitor><VMID>7</VMID><VMNM>Gate</VMNM></VideoMonitor>"
				+ "<VideoMonitor><VMID>9</VMID><VMNM>Hall</VMNM><RTSP>rtsp://cam/9</RTSP></VideoMonitor></list>")), handler);
		List<MonitorInfo> monitors = handler.getMonitors();
		assertEquals(2, monitors.size());
		assertEquals("9", monitors.get(1).getMonitorID());
		assertEquals("Hall", monitors.get(1).getMonitorName());
		assertEquals("rtsp://cam/9", monitors.get(1).getMonitorUrl());
	}
}
