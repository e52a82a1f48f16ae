/*
 * Response code and message plus a data item with newbie_task_num, is_sign and score_value
 * strings.
 */
package com.jaldalia.cw.newbean;

public class EarnJifenBean {

	public String code;//  422
	public String message;//  用户名或密码错误
	public EarnJifenBeanItem data;
	
	public class EarnJifenBeanItem{
		public String newbie_task_num;//  0
		public String is_sign;//  0
		public String score_value;//  0
	}
}
