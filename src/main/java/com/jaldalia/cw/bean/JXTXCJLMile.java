package com.jaldalia.cw.bean;

/**
 * 根据用户uid查询该用户绑定的OBD设备的里程等信息。
 * 参数 ： uid ： 用户ID 
 * begin ： 开始时间 
 * end : 结束时间
 */

public class JXTXCJLMile {
//{"oil":    0,"mileage":l.20,"averageYh":60.83,"brakeTimes":23,"speedUpTimes":9,"speedDownTimes":23,"turnTimes":3,"stopLong":675,
//"waiteLong":3,"routeLong":19278,"driverLong":720,"count":1,"highSpeed":70,"avgDriverSpeed":57.5,"avgHotSpeed":60.83}
public static String OIL= "oil";  //耗油油耗
/**
 * Keys for the OBD driving statistics. Some key names do not match their meaning, so use the
 * constants.
 */
public static String MILEAGE= "mileage";  //里程
public static String AVERAGEYH= "averageYh";  //平均油耗
public static String BRAKETIMES= "brakeTimes";  //急刹车次数
public static String SPEEDUPTIMES= "speedUpTimes";  //急加速次数
public static String SPEEDDOWNTIMES= "speedDownTimes";  //急减速次数
public static String TURNTIMES= "turnTimes";  //急转弯次数
public static String STOPLONG= "stopLong";  //停留时长
public static String WAITELONG= "waiteLong";  //等待时长
public static String ROUTELONG= "routeLong";  //行车时长
/**
 * "driverLong" is the total run time and "routeLong" the driving time. The two keys are separate.
 */
public static String DRIVERLONG= "driverLong";  //总运行时长
/**
 * "count" is the overspeed count, not a general record count.
 */
public static String COUNT= "count";  //超速次数
public static String HIGHSPEED= "highSpeed";  //最高时速
public static String AVGDRIVERSPEED= "avgDriverSpeed";  //行车平均速度
public static String AVGHOTSPEED= "avgHotSpeed";  //路测热点均速
    
}
