package com.jaldalia.cw.newbean;

public class XCJLMainPageBean {
    public String code;
    public String message;
    public String rownum;
    public Data data;

    /**
     * None of these accessors check for null. They throw NullPointerException when data is null,
     * and the alarm ones also do so when data.alarm is null.
     */
    public String gettoday_alarm() {
        return data.today_alarm;
    }

    public String gettoday_mile() {
        return data.today_mile;
    }

    /**
     * Despite the "to" in its name, this returns data.last_time.
     */
    public String gettolast_time() {
        return data.last_time;
    }

    public String gettotol_mile() {
        return data.totol_mile;
    }

    public String getfdbj() {
        return data.alarm.fdbj;
    }

    public String gettcbj() {
        return data.alarm.tcbj;
    }

    public String getcgbj() {
        return data.alarm.cgbj;
    }

    /**
     * Data and Alarm are package-private, non-static inner classes. Outside the package, their
     * values are only reachable through the accessors above.
     */
    class Data {
        public String today_mile;   //今日里程
        public String today_alarm;  //今日报警
        public String last_time;    //上次行驶时间
        public String totol_mile;   //总里程
        public Alarm alarm;
    }

    class Alarm {
        public String fdbj; //发动机
        public String tcbj; //车身
        public String cgbj; //车况
    }
}

/*
{
	"code": "1",
	"message": "",
	"rownum": "",
	"data": {
		"today_mile": "9.00",     //今日里程
		"today_alarm": "0",       //今日报警
		"last_time": "2017-06-01 16:24:50",   //上次行驶时间
		"totol_mile": "3053.00",  //总里程
		"alarm": {
			"fdbj": "飞轮壳表面渗油",  //发动机
			"tcbj": "座椅调节失效",    //车身
			"cgbj": "发动机偶有抖动"   //车况
		}
	}
}*/
