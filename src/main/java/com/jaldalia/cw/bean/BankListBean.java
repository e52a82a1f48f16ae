package com.jaldalia.cw.bean;

import java.util.ArrayList;

public class BankListBean {
	public String code;
	public String message;
	public ArrayList<BankListItem> data;
	
	/**
	 * A non-static inner class, so each item holds a reference to an enclosing BankListBean.
	 */
	public class BankListItem
	{
		/**
		 * A string flag, "0" in the sample response.
		 */
		public String is_default;
		public String id;
		public String kh;
		public String khh;// "银行",
		public String khzh;//"银行账号",
	}
	
	/*{
	    "code": "200",
	    "message": "成功",
	    "data":[
	        {
	            "is_default": "0",
	            "id": "从0开始编号",
	            "kh":"开户人",
	            "khh":"银行",
	            "khzh":"银行账号"
	        }
	    ]
	}*/
}
