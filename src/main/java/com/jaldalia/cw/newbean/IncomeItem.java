/*
 * Holds one row as public Strings named date, mile, time, badAct, yh, earn, avgSpeed and income,
 * with no logic.
 */
package com.jaldalia.cw.newbean;

public class IncomeItem {
    public String date;
    public String mile;
    public String time;
    public String badAct;
    public String yh;
    public String earn;
    public String avgSpeed;
    public String income;
}
/*{
    "yh": "26.7",
    "time": "2",
    "date": "2017-04-01",
    "mile": "25",
    "badAct": "0",
    "avgSpeed": "28",
    "earn": ""
}*/
