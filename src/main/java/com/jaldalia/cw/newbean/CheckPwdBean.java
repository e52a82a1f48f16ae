/*
 * Response code and message with a data item holding is_pass, tips, err_num and ext_num strings.
 */
package com.jaldalia.cw.newbean;

public class CheckPwdBean {
	public String code;//  422
	public String message;//  密码错误
	public CheckPwdBeanItem data;
	public class CheckPwdBeanItem{
		public String is_pass;//  3
		public String tips;//  您最多还可以连续输错3次密码
		public String err_num;//  3
		public String ext_num;//  4
	}
}
