/*
 * Builds a list of Payinfo from a SAX stream. startDocument makes a fresh list, each row start
 * opens a Payinfo, text inside payname, cash, starttime or endtime goes to the matching setter,
 * and each row end appends the entry. tagName holds the current element name from startElement
 * until endElement, so characters knows which field its text belongs to.
 */
package com.example.xinfengis.utils.webservice;

import com.example.xinfengis.bean.webservice.Payinfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns each <row> of getZhifuContent into one Payinfo, from the child elements
 * payname, cash, starttime and endtime. PriceActivity's parser is not namespace-aware, so the
 * elements are matched on qName.
 */
public class PayParse extends DefaultHandler {

    /**
     * Null until parsing starts.
     */
    public List<Payinfo> getpayparse() {
        return payinfos;
    }

    private List<Payinfo> payinfos = null;
    private Payinfo currentPayinfo;
    private String tagName = null;

    @Override
    public void startDocument() throws SAXException {
        // A new list per document, so parsing a second reply with the same handler does not mix in
        // the first reply's rows.
        payinfos = new ArrayList<Payinfo>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        // Matching uses qName alone, so a prefixed name such as ns:row is not treated as a row.
        if (qName.equals("row")) {
            currentPayinfo = new Payinfo();
        }
        tagName = qName;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text before the first row, or between rows, is dropped here because currentPayinfo is
        // null outside a row.
        if (tagName != null && currentPayinfo != null) {
            String data = new String(ch, start, length);
            // Empty chunks are skipped, so they never set a field to an empty string.
            if (!data.equals("")) {
                if (tagName.equals("payname")) {
                    currentPayinfo.setPayName(data);
                } else if (tagName.equals("cash")) {
                    currentPayinfo.setCash(data);
                } else if (tagName.equals("starttime")) {
                    currentPayinfo.setStartTime(data);
                } else if (tagName.equals("endtime")) {
                    currentPayinfo.setEndTime(data);
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("row")) {
            payinfos.add(currentPayinfo);
            currentPayinfo = null;
        }
        // Clearing tagName stops whitespace after a closing tag, such as the newline after
        // </cash>, from reaching the field that was just closed.
        tagName = null;
    }
}
