/*
 * Turns a SAX event stream into IllegalInformation records appended to a list the caller supplies.
 * startElement records the current element's local name and clears the text buffer, and each
 * viosurveil element starts a fresh record. characters copies the buffered text into the record
 * field that matches the current name, and endElement adds the record to the list when viosurveil
 * closes. The current name, the text buffer and the current record are shared across callbacks, so
 * one handler serves one parse at a time.
 */
package com.jaldalia.cw.modle;

import com.jaldalia.cw.bean.IllegalInformation;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IllegalInformationHandler extends DefaultHandler {
    /**
     * Owned by the caller, which reads it after parsing; the handler only adds to it.
     */
    private List<IllegalInformation> listIllegalInformation;
    private String tagName = null;
    /**
     * Collects the text of the current element, because a parser may split one text node over
     * several characters calls.
     */
    private final StringBuilder text = new StringBuilder();
    IllegalInformation illegalInformation;

    private IllegalInformationHandler() {
    }

    public IllegalInformationHandler(List<IllegalInformation> listIllegalInformation) {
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
        text.setLength(0);

        if (tagName.equals("viosurveil")) {
            illegalInformation = new IllegalInformation();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each call rewrites the field with all text gathered so far, so a value delivered as "12"
        // then "34" ends up as "1234", not "34".
        text.append(ch, start, length);
        String str = text.toString();

        // Field elements must sit inside a viosurveil element, since the value is written into the
        // record created there.
        if (tagName.equals("wfdz")) {
            illegalInformation.illegalAddress = str;
        } else if (tagName.equals("wfsj")) {
            illegalInformation.illegalTime = str;
        } else if (tagName.equals("wfxw")) {
            illegalInformation.violations = str;
        } else if (tagName.equals("clbj")) {
            illegalInformation.processingTag = str;
        } else if (tagName.equals("jdsbh")) {
            illegalInformation.rittenDecisionNumber = str;
        } else if (tagName.equals("jkbj")) {
            illegalInformation.paymentMark = str;
        } else if (tagName.equals("cjjg")) {
            illegalInformation.acquisitionAuthority = str;
        } else if (tagName.equals("xh")) {
            illegalInformation.serialNumber = str;
        } else if (tagName.equals("wfjfs")) {
            illegalInformation.illegalPoints = str;
        } else if (tagName.equals("wfnr")) {
            illegalInformation.illegalContent = str;
        } else if (tagName.equals("fkje_dut")) {
            illegalInformation.fines = str;
        } else if (tagName.equals("fltw")) {
            illegalInformation.legalProvisions = str;
        } else if (tagName.equals("wfgd")) {
            illegalInformation.violatingProvisions = str;
        } else if (tagName.equals("clsj")) {
            illegalInformation.clsj = str;
        } else if (tagName.equals("hphm")) {
            illegalInformation.carnum = str;
        } else if (tagName.equals("hpzl")) {
            illegalInformation.hpzl = str;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tagName = localName;

        if (tagName.equals("viosurveil")) {
            listIllegalInformation.add(illegalInformation);
        }

        // Clearing the name stops whitespace between elements from overwriting the field that just
        // closed.
        tagName = "";
    }
}
