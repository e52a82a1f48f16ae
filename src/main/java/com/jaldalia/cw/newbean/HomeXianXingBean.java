package com.jaldalia.cw.newbean;

public class HomeXianXingBean {

    public String code;
    public String message;
    /**
     * data is a plain flag string, "1" for set and "0" for not set, rather than an object.
     */
    public String data;
}

/*
{
	"code": "1",
	"message": "",
	"data": "1" //是否设置隐形  1为设置   0  还没有设置
}
*/
