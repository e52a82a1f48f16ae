package com.jaldalia.cw.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MingXiListBean {
	public String code;
	public String message;
	public ArrayList<MingXiItem> data;
	public String rownum;
	
	/**
	 * A non-static inner class, so each item holds a reference to its enclosing MingXiListBean.
	 */
	public class MingXiItem implements Serializable
	{
		public String order_name;
		public String status;// "0",
		public String ctime;//"2015-12-03 16:56:01",
		public String price; //"1.00" //提供人数
		public String source;// "1",
		public String sn;//"1167459025360",
		public String fee;//"1"     ///车币数
		public String flag;// "0",
		/**
		 * In the total list this holds the user's total coins. In the coin list it is empty.
		 */
		public String yue;
		public String statusname;
		/**
		 * Explains the withdrawal fee, e.g. a 3% deduction.
		 */
		public String tips;     //提现说明
		/**
		 * Not part of the response. It defaults to false and selects which interface the detail
		 * view calls.
		 */
		public boolean isCbi=false;  //是否是车币详情  根据这个值走不同的接口
	}
	
		/*	{
			    "code": "200",
			    "message": "获取成功",
			    "rownum": "4",
			    "data": [
			        {
			            "status": "0",
			            "ctime": "2012-03-14 16:56:01",
			            "order_name": "充值记录",
			            "price": "100.00",
			            "source": "1",
			            "sn": "20159999999",
			            "fee": "3",
			            "flag": "0",
						"yue": "0"    //总积分列表里这个是：用户总车币；车币列表里这个为空
						"statusname":"申请成功"/"申请失败"/"打款成功"/"打款失败"/"申请中"
						"tips="佣金提现需扣除3%手续费";
			        }
			    ]
			}*/
}
