package com.jaldalia.cw.newbean;

public class IncomeTotalItem {
    public String totalIncome;  //累计收入
    public String yestodyIncome; //昨日收益
    /**
     * year carries a trailing 年 character, so it cannot be parsed directly as a number.
     */
    public String year;  //当前年份
    public String is_chuxian;  //车辆信息是否设置过
    public String expiretime; // 过期时间
    public String lastyearsum; // 上一年收益
}

/*
{"totalIncome":"0.00","yestodyIncome":"0.00","year":"2017年","is_chuxian":"0"}
* */
