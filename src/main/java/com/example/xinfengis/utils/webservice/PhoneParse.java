/*
 * Collects phone entries from a SAX stream. Each row start opens a Phone_info, characters append
 * to the text buffer, and at each end tag the buffered, trimmed text goes to phone_name or
 * phone_num. The row end appends the entry to phones. The buffer is cleared at every start and end
 * tag, so it only ever holds the text since the last tag.
 */
package com.example.xinfengis.utils.webservice;

import com.example.xinfengis.bean.webservice.Phone_info;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析客服电话列表(getKefuPhone的返回)：每个<row>是一条，子节点phone_name为名称，
 * phone_num为号码。
 */
public class PhoneParse extends DefaultHandler {

    private ArrayList<Phone_info> phones = null;
    private Phone_info currentPhone;
    private String tagName = null;
    private StringBuilder text = new StringBuilder();

    /**
     * 解析开始前为null，按文档顺序保存电话
     */
    public ArrayList<Phone_info> getphoneparse() {
        return phones;
    }

    @Override
    public void startDocument() throws SAXException {
        phones = new ArrayList<Phone_info>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // 解析器不处理命名空间时localName为空，此时用qName
        tagName = localName.length() > 0 ? localName : qName;
        if (tagName.equals("row")) {
            currentPhone = new Phone_info();
        }
        // Clearing here drops whitespace between tags, such as the indent before <phone_num>, so
        // it is not joined onto the field's value.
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
        // End tags outside a row change nothing, because currentPhone is null there.
        if (currentPhone != null) {
            if (name.equals("phone_name")) {
                // Trim removes layout whitespace, for example "\n  0791-1234 " becomes
                // "0791-1234".
                currentPhone.setPhone_name(text.toString().trim());
            } else if (name.equals("phone_num")) {
                currentPhone.setPhone_num(text.toString().trim());
            } else if (name.equals("row")) {
                phones.add(currentPhone);
                // Reset so that an end tag after the row cannot write into an entry that is
                // already in the list.
                currentPhone = null;
            }
        }
        tagName = null;
        text.setLength(0);
    }
}
