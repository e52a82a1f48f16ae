/*
 * Collects one JDSInfo per body element from SAX events into a list the caller supplies, keeping
 * only the text of each jdsbh element. The handler holds the current element name, a text buffer
 * and the current record across callbacks, so it serves one parse at a time.
 */
package com.jaldalia.cw.modle;

import com.jaldalia.cw.bean.JDSInfo;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JDSInfoXMLHandler extends DefaultHandler {
    private List<JDSInfo> listIllegalInformation;
    private String tagName = null;
    private final StringBuilder text = new StringBuilder();
    JDSInfo illegalInformation;

    private JDSInfoXMLHandler() {
    }

    public JDSInfoXMLHandler(List<JDSInfo> listIllegalInformation) {
        this.listIllegalInformation = listIllegalInformation;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        tagName = localName;
        // Clearing here keeps the jdsbh value from picking up text seen earlier in the document.
        text.setLength(0);

        if (tagName.equals("body")) {
            illegalInformation = new JDSInfo();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
        // Text may arrive in pieces; reassigning the whole buffer on each call leaves jdsbh
        // holding the complete value.
        String str = text.toString();

        if (tagName.equals("jdsbh")) {
            illegalInformation.jdsbh = str;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tagName = localName;

        if (tagName.equals("body")) {
            listIllegalInformation.add(illegalInformation);
        }

        tagName = "";
    }
}
