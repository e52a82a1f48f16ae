package com.jaldalia.cw.bean;

public class CbaoMainBean {
	/**
	 * An int here, while most other beans keep code as a string. 200 means success in the sample.
	 */
	public int code=0;
	public String message;
	public CbaoMainData data = new CbaoMainData();
	
	public class CbaoMainData
	{
		/**
		 * The sample sends JSON numbers such as 2000 and 5.5, but they are held as strings.
		 */
		public String balance;/*车宝余额*/
		public String cwapp_money;/*车网丰收率*/
		public String aqkc;/*价值库存*/
		public String share_money;/*酬宝总收益*/
		public String coupon;/*代金券*/
		public String bankcard;/*银行卡*/
	}
	
	/*{
	    "code": 200,
	    "message": "成功",
	    "data": {
	        "balance": 2000,
	        "cwapp_money": 50,
	        "aqkc": 5.5,
	        "share_money": 556,
	        "coupon": 5,
	        "bankcard": 0
	    }
	}*/
}
