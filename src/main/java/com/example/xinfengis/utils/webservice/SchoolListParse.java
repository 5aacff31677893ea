/*
 * Builds the school list from a SAX stream. A row start opens a School, character data collects in
 * the text buffer, and each end tag hands the trimmed buffer to the schoolid or schoolname setter.
 * The row end adds the school to schools. The buffer is emptied at every tag boundary, so a field
 * only gets the text written directly inside its own element.
 */
package com.example.xinfengis.utils.webservice;

import com.example.xinfengis.bean.webservice.School;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析学校列表(getEduSchoolList的返回)：每个<row>是一所学校，子节点schoolid、schoolname
 * 与登录接口返回的行同名。
 */
public class SchoolListParse extends DefaultHandler {

    private List<School> schools = null;
    private School currentSchool;
    private String tagName = null;
    private StringBuilder text = new StringBuilder();

    /**
     * 解析开始前为null，按文档顺序保存学校
     */
    public List<School> getschools() {
        return schools;
    }

    @Override
    public void startDocument() throws SAXException {
        schools = new ArrayList<School>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // 解析器不处理命名空间时localName为空，此时用qName
        tagName = localName.length() > 0 ? localName : qName;
        if (tagName.equals("row")) {
            currentSchool = new School();
        }
        // Emptying the buffer at each start tag keeps the whitespace that comes before a child
        // element out of that child's value.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // 一个节点的文字可能分几次送来，先拼接，到结束标签再取用
        if (tagName != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName.length() > 0 ? localName : qName;
        // Outside a row, currentSchool is null and end tags are ignored, so wrapper elements such
        // as rows do nothing.
        if (currentSchool != null) {
            if (name.equals("schoolid")) {
                // For example, "  S001\n" is stored as "S001".
                currentSchool.setSchoolID(text.toString().trim());
            } else if (name.equals("schoolname")) {
                currentSchool.setSchoolName(text.toString().trim());
            } else if (name.equals("row")) {
                schools.add(currentSchool);
                // Nulled so that later end tags cannot change a school that has already been
                // added.
                currentSchool = null;
            }
        }
        tagName = null;
        text.setLength(0);
    }
}
