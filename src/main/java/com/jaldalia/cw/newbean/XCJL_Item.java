package com.jaldalia.cw.newbean;

public class XCJL_Item {
    public String device_id; //每日行程唯一型号
    public String startTime;
    public String stopTime;
   /**
    * When gps is "0", every other trip value is absent, so check it before reading the rest.
    */
   public String gps;// 是否是GPS数据：1为真数据，0为假数据；0时全部数据都没有
   public String add_s;// 开始位置
   public String add_e;// 结束位置
   /**
    * Distance, speed and fuel values are text such as "59.42" and must be parsed before use.
    */
   public String driverLc;//行驶了多远
   public String averageDriverSpeed;// 平均时速
   public String averageYh;//平均油耗
   public String driverYh;// 行程油耗
   /**
    * These counts are text such as "0", not ints.
    */
   public String speedUpTimes;  //急加速次数
   public String speedDownTimes;  //急减速次数
   public String speedOverTimes;  //超速次数


}

/*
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
*/
