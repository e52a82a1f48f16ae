/*
 * Parses an XML string with a SAX reader, using JDSInfoXMLHandler to append one JDSInfo per body
 * element to a list made here.
 */
package com.jaldalia.cw.modle;

import com.jaldalia.cw.bean.JDSInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class JDSInfoXMLReader {
    public List<JDSInfo> parseXml(String xml) {
        List<JDSInfo> listIllegalInformation = null;
        try {
            // Made before parsing, so a parse that fails midway still returns what was already
            // added; errors are only printed.
            listIllegalInformation = new ArrayList<>();

            StringReader sr = new StringReader(xml);
            InputSource is = new InputSource(sr);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parse = factory.newSAXParser();
            org.xml.sax.XMLReader xmlReader = parse.getXMLReader();
            JDSInfoXMLHandler handler = new JDSInfoXMLHandler(listIllegalInformation);
            xmlReader.setContentHandler(handler);

            xmlReader.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listIllegalInformation;
    }
}
