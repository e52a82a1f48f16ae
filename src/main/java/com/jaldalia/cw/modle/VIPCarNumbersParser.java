/*
 * Reads vehicle entries from an XML string with a pull parser, building one VIPInfomation per
 * items element. Each recognised child tag is handled by stepping onto its text event and storing
 * that text in the matching field, and the record joins the list when items closes. A failure
 * during setup returns null, while an error during reading stops the loop and keeps the records
 * completed so far.
 */
package com.jaldalia.cw.modle;

import android.util.Log;
import android.util.Xml;

import com.jaldalia.cw.bean.VIPInfomation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VIPCarNumbersParser {
    public static List<VIPInfomation> parse(String xml){
        List<VIPInfomation> list = null;
        VIPInfomation infomation = null;
        XmlPullParser parser;
        int eventType;

        try {
            parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
            eventType = parser.getEventType();
        } catch (Exception e) {
            return null;
        }
        while(eventType != XmlPullParser.END_DOCUMENT){
            try {
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Starts a new record. Field tags seen before the first items element have
                        // no record, so they end the loop through the catch.
                        if(parser.getName().equals("items")){
                            infomation = new VIPInfomation();
                        }else if(parser.getName().equals("id")){
                            // next() moves from the start tag onto its text, and getText then
                            // returns that text, or null for an empty element whose next event is
                            // its end tag.
                            eventType = parser.next();
                            infomation.id = parser.getText();
                            Log.d("jaldalia", String.valueOf(parser.getText()));
                        }else if(parser.getName().equals("driverliscense")){
                            eventType = parser.next();
                            infomation.driverliscense = parser.getText();
                        }else if(parser.getName().equals("carnumber")){
                            eventType = parser.next();
                            infomation.carnumber = parser.getText();
                        }else if(parser.getName().equals("cartype")){
                            eventType = parser.next();
                            infomation.cartype = parser.getText();
                        }else if(parser.getName().equals("bizmobile")){
                            eventType = parser.next();
                            infomation.bizmobile = parser.getText();
                        }else if(parser.getName().equals("status")){
                            eventType = parser.next();
                            infomation.status = parser.getText();
                        }else if(parser.getName().equals("clsbdh")){
                            // Some tags map to fields with other names: clsbdh to
                            // vehicleIdentificationNumber, and remark to desc.
                            eventType = parser.next();
                            infomation.vehicleIdentificationNumber = parser.getText();
                        }else if(parser.getName().equals("archiveNumber")){
                            eventType = parser.next();
                            infomation.archiveNumber = parser.getText();
                        }else if(parser.getName().equals("flag")){
                            eventType = parser.next();
                            infomation.flag = parser.getText();
                        }else if(parser.getName().equals("remark")){
                            eventType = parser.next();
                            infomation.desc = parser.getText();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if(parser.getName().equals("items")){
                            // Only a closing items tag adds the record, so a document cut off
                            // inside an entry loses that entry.
                            list.add(infomation);
                            infomation = null;
                        }
                        break;
                    default:
                        break;
                }
                // After a field read this skips past the field's end tag, which does no harm
                // because only items end tags are acted on.
                eventType = parser.next();
            } catch (Exception e) {
                // keep what was parsed so far
                break;
            }
        }
        return list;
    }
}
