/*
 * Reads avatar values from an XML string with a pull parser, making one VIPInfomation per body
 * element. A failure during setup returns null. Otherwise the list exists from the start-document
 * event, and a failure while reading stops the loop and returns the records completed so far.
 */
package com.jaldalia.cw.modle;

import android.util.Xml;

import com.jaldalia.cw.bean.VIPInfomation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VIPAvatarParser {
    public static List<VIPInfomation> parse(String xml){
        List<VIPInfomation> list = null;
        VIPInfomation infomation = null;
        XmlPullParser parser ;
        int eventType;

        try{
            parser = Xml.newPullParser();
            // Encoding the string as UTF-8 and declaring that same encoding keeps non-ASCII text
            // intact.
            parser.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8");
            eventType = parser.getEventType();
        }catch (Exception e){
            return null;
        }
        while(eventType != XmlPullParser.END_DOCUMENT){
            try{
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT://文档开始
                        list = new ArrayList<>();
                        break;

                    case XmlPullParser.START_TAG://标签开始
                        if(parser.getName().equals("body")){
                            infomation = new VIPInfomation();
                        }else if(parser.getName().equals("avatar")){
                            // Steps onto the text event inside avatar. An avatar outside a body
                            // element has no record, and the resulting exception ends the loop.
                            eventType = parser.next();//获取标签间的数据
                            infomation.avatar = parser.getText();
                        }
                        break;

                    case XmlPullParser.END_TAG://标签结束
                        if(parser.getName().equals("body")){
                            // After the reference is cleared, a field found outside a body fails
                            // instead of overwriting a record already in the list.
                            list.add(infomation);
                            infomation = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();//读取下一个事件
            }catch (Exception e){
                // keep what was parsed so far
                break;
            }
        }
        return list;
    }
}
