package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class RecordGoodsBean {

    public String code;
    public String message;
    public String rownum;
    public ArrayList<RecordGoodsBeanItem> data;

    public class RecordGoodsBeanItem{
        public String name;
        public String url;
        public String img_url;
        /**
         * Prices are text such as "10.10" and "15.15". Parse them before comparing, because as
         * strings "9.00" sorts after "10.10".
         */
        public String current_price;
        public String origin_price;
        /**
         * minname can be an empty string.
         */
        public String minname;
    }
}

/*
{
	"code": "1",
	"message": "",
	"rownum": "",
	"data": [
		{
			"name": "汽车保养系列-大保养12项(壳牌)",
			"url": "http:***",
			"img_url": "http://123",
			"current_price": "10.10",
			"origin_price": "15.15",
			"minname": "" //小程序名字
		},
		{
			"name": "汽车保养系列-大保养14项(壳牌)",
			"url": "http:****",
			"img_url": "http://****1",
			"current_price": "88.00",
			"origin_price": "99.00",
			"minname": "" //小程序名字
		},

	]
}
*/
