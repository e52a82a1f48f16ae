package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class XcjlOneDayGJ {
    public String code;
    public String message;
    public String rownum;
    /**
     * One XCJL_Item per trip, and data is null until assigned. Items whose gps is "0" carry no
     * other values.
     */
    public ArrayList<XCJL_Item> data;
}

/*{
	"code": "1",

"message": "",
	"rownum": "",
	"data": [
		{
			"device_id": "",//每日行程唯一型号
"startTime": "2017-03-29 16:22:02",
"stopTime": "2017-03-29 16:28:44",
"gps": "1",
"add_s": "北京市",
"add_e": "北京市",
"driverLc": "59.42",
"averageDriverSpeed": "37.19",
"averageYh": "9.50",
"speedUpTimes": "0",
"speedDownTimes": "0".
"speedOverTimes": "0"
		},
		{
            "device_id": "",//每日行程唯一型号
"startTime": "2017-03-29 16:22:02",
"stopTime": "2017-03-29 16:28:44",
"gps": "1",
"add_s": "北京市",
"add_e": "北京市",
"driverLc": "59.42",
"averageDriverSpeed": "37.19",
"averageYh": "9.50",
"speedUpTimes": "0",
"speedDownTimes": "0".
"speedOverTimes": "0"
		}
	]
}*/
