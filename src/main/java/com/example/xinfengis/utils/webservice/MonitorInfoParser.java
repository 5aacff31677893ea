package com.example.xinfengis.utils.webservice;

import com.example.xinfengis.bean.monitor.MemInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the getParentMonitorRightNew reply: each <row> gives one MemInfo, from its
 * <right> ("0" = VIP) and <times> (daily tries) children.
 * 例: <rows><row><right>1</right><times>3</times></row></rows>
 */
public class MonitorInfoParser extends DefaultHandler {

    private List<MemInfo> memInfos = null;
    private MemInfo currentMemInfo;
    private String tagName = null;

    public MonitorInfoParser() {
        super();
    }

    /**
     * Null until parsing starts; rows in document order.
     */
    public List<MemInfo> getMemInfo() {
        return memInfos;
    }

    @Override
    public void startDocument() throws SAXException {
        memInfos = new ArrayList<MemInfo>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // A parser that is not namespace-aware leaves localName empty, so qName is used then.
        tagName = localName.length() > 0 ? localName : qName;
        if (tagName.equals("row")) {
            currentMemInfo = new MemInfo();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName == null || currentMemInfo == null) {
            return;
        }
        String data = new String(ch, start, length);
        // SAX may hand one text in several pieces; they are joined.
        if (tagName.equals("right")) {
            currentMemInfo.setRight(join(currentMemInfo.getRight(), data));
        } else if (tagName.equals("times")) {
            currentMemInfo.setTimes(join(currentMemInfo.getTimes(), data));
        }
    }

    private static String join(String before, String data) {
        return before == null ? data : before + data;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName.length() > 0 ? localName : qName;
        if (name.equals("row") && currentMemInfo != null) {
            memInfos.add(currentMemInfo);
            currentMemInfo = null;
        }
        tagName = null;
    }
}
