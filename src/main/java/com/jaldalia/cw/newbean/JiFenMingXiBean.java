package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class JiFenMingXiBean {

    public String code;
    public String message;
    public ArrayList<JiFenMingXiBeanItem> data;

    /**
     * This inner class is not static, so creating an item outside the parser needs an enclosing
     * JiFenMingXiBean.
     */
    public class JiFenMingXiBeanItem{
        public String type;
        /**
         * value is signed text: spending arrives as e.g. "-2059" and earning as "20". Parse it
         * before summing.
         */
        public String value;
        public String content;
        /**
         * time holds month, day and clock time but no year, so it cannot order entries across
         * years.
         */
        public String time;
        public String handle_type;
    }
}


/*{
    "code": "1",
    "message": "",
    "data": [
        {
            "type": "",
            "value": "-2059",
            "handle_type": "score",
            "content": "云下单，兑换机油",
            "time": "04月20日 21:32"
        },
        {
            "type": "",
            "value": "20",
            "handle_type": "score",
            "content": "每日签到",
            "time": "04月19日 17:51"
        },
        {
            "type": "",
            "value": "10",
            "handle_type": "score",
            "content": "每日签到",
            "time": "04月17日 10:47"
        }
    ]
}*/
