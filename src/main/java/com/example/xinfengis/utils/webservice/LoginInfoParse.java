/*
 * SAX handler that turns a response made of row elements into a list of LoginInfo beans.
 * startDocument creates the list, and startElement opens a bean at each row and notes the current
 * tag. characters copies that tag's text into the matching setter, and endElement appends the
 * finished row. Read the list with getloginInfos only after parsing, since it is null before
 * startDocument runs.
 */
package com.example.xinfengis.utils.webservice;

import com.example.xinfengis.bean.webservice.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginInfoParse extends DefaultHandler {

    public List<LoginInfo> getloginInfos() {
        return loginInfos;
    }

    private List<LoginInfo> loginInfos = null;
    private LoginInfo currentLoginInfo;
    /**
     * Name of the element whose text is being read; it is cleared at every end tag so whitespace
     * between elements is not stored.
     */
    private String tagName = null;
    private StringBuilder textBuffer = new StringBuilder();

    @Override
    public void startDocument() throws SAXException {
        loginInfos = new ArrayList<LoginInfo>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equals("row")) {
            currentLoginInfo = new LoginInfo();
        }
        tagName = localName;
        // Clears text from the previous element so values do not run together.
        textBuffer.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (tagName != null) {
            if (!tagName.equals("")) {
                textBuffer.append(ch, start, length);
                // Text can arrive in several chunks, and each chunk sets the field again with the
                // whole buffer. For userid sent as "12" then "34", the bean ends with "1234".
                String data = textBuffer.toString();
                if (data != null) {
                    if (!data.equals("")) {
                        // Tags not in this list, including row itself, are read but not stored.
                        if (tagName.equals("userid")) {
                            currentLoginInfo.setUserID(data);
                        } else if (tagName.equals("username")) {
                            currentLoginInfo.setUserName(data);
                        } else if (tagName.equals("usertype")) {
                            currentLoginInfo.setUserType(data);
                        } else if (tagName.equals("rightid")) {
                            currentLoginInfo.setUserRight(data);
                        } else if (tagName.equals("isbinding")) {
                            currentLoginInfo.setIsbinding(data);
                        } else if (tagName.equals("settingview")) {
                            currentLoginInfo.setSettingview(data);
                        } else if (tagName.equals("navicolor")) {
                            currentLoginInfo.setNavicolor(data);
                        } else if (tagName.equals("dbname")) {
                            currentLoginInfo.setDataname(data);
                        } else if (tagName.equals("schoolid")) {
                            currentLoginInfo.setSchoolid(data);
                        } else if (tagName.equals("schoolname")) {
                            currentLoginInfo.setSchoolName(data);
                        } else if (tagName.equals("schoolip")) {
                            currentLoginInfo.setSchoolip(data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (localName.equals("row")) {
            // Rows are added in document order when their end tag is reached.
            loginInfos.add(currentLoginInfo);
            currentLoginInfo = null;
        }
        tagName = null;
    }
}
