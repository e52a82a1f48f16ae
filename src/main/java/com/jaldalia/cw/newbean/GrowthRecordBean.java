/*
 * Models a response with code, message and a list of growth records, each carrying type, value,
 * oname and time strings.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class GrowthRecordBean {

    public String code;
    public String message;
    public ArrayList<GrowthRecordBeanItem> data;

    public class GrowthRecordBeanItem {
        public String type;
        public String value;
        public String oname;
        public String time;
    }
}

/*[{"type":"1","value":"20","oname":"stars_level_5","time":"2017-04-21 15:55"}]*/
