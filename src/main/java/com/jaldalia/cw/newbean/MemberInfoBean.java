package com.jaldalia.cw.newbean;

public class MemberInfoBean {

    public String code;
    public String message;
    public MemberInfoBeanData data;

    public class MemberInfoBeanData{
        /**
         * grade is text from "1" to "5", not an int.
         */
        public String grade;
        public String score_value;
        public String growth_value;
        /**
         * skin and time may arrive as empty strings.
         */
        public String skin;
        public String time;
        /**
         * is_sign is "1" once signed in today and "0" otherwise.
         */
        public String is_sign;
    }
}


/*{
    "code": "1",
    "message": "",
    "data": {
        "grade": "1", //等级：1为回转,2为离合器,3为刹车盘,4为屁箱盖,5为曲轴.
        "score_value": "20", //可用积分
        "growth_value": "10",  //成长值
        "skin": "",  //背景皮肤
        "time": "",  //背景图时间
        "is_sign": "1",  //是否签到，1为已经签到，0为未签到.
    }
}*/
