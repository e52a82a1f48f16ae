/*
 * Parses an XML string with a SAX reader into IllegalInformation records, letting
 * IllegalInformationHandler fill a list created here and returning that list.
 */
package com.jaldalia.cw.modle;

import android.util.Log;

import com.jaldalia.cw.bean.IllegalInformation;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class IllegalInformationXMLReader {
    public List<IllegalInformation> parseXml(String xml) {
        List<IllegalInformation> listIllegalInformation = null;
        try {
            // Created before parsing starts, so when parsing fails the records added before the
            // error are still returned.
            listIllegalInformation = new ArrayList<>();

            StringReader sr = new StringReader(xml);
            InputSource is = new InputSource(sr);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parse = factory.newSAXParser();
            org.xml.sax.XMLReader xmlReader = parse.getXMLReader();
            IllegalInformationHandler handler = new IllegalInformationHandler(listIllegalInformation);
            xmlReader.setContentHandler(handler);

            xmlReader.parse(is);
        } catch (Exception e) {
            // Errors are only printed, so a caller cannot tell a failed parse from a short one.
            e.printStackTrace();
        }
        Log.d("jaldalia", "" + listIllegalInformation.size());
        return listIllegalInformation;
    }
}
