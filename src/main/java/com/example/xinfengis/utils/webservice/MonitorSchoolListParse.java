package com.example.xinfengis.utils.webservice;

import com.example.xinfengis.bean.webservice.School;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the getMonitorVideo reply (schools of a district that have cameras): each <row>
 * gives one School from its <schoolid> and <schoolname> children.
 * 例: <rows><row><schoolid>S001</schoolid><schoolname>一中</schoolname></row></rows>
 */
public class MonitorSchoolListParse extends DefaultHandler {

    private List<School> schools = null;
    private School currentSchool;
    private String tagName = null;

    public MonitorSchoolListParse() {
        super();
    }

    /**
     * Null until parsing starts; schools in document order.
     */
    public List<School> getschools() {
        return schools;
    }

    @Override
    public void startDocument() throws SAXException {
        schools = new ArrayList<School>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // A parser that is not namespace-aware leaves localName empty, so qName is used then.
        tagName = localName.length() > 0 ? localName : qName;
        if (tagName.equals("row")) {
            currentSchool = new School();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName == null || currentSchool == null) {
            return;
        }
        String data = new String(ch, start, length);
        // SAX may hand one text in several pieces; they are joined.
        if (tagName.equals("schoolid")) {
            currentSchool.setSchoolID(join(currentSchool.getSchoolID(), data));
        } else if (tagName.equals("schoolname")) {
            currentSchool.setSchoolName(join(currentSchool.getSchoolName(), data));
        }
    }

    private static String join(String before, String data) {
        return before == null ? data : before + data;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName.length() > 0 ? localName : qName;
        if (name.equals("row") && currentSchool != null) {
            schools.add(currentSchool);
            currentSchool = null;
        }
        tagName = null;
    }
}
