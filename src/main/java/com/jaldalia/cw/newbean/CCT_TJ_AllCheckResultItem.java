/*
 * Result item with type, jianyi and repairMile strings, one randGood company entry, a tuijian list
 * and four CCT_TJ_CheckResultIem_item sections.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_TJ_AllCheckResultItem {
	public String type;
	public String jianyi;
	public String repairMile;
	public CCT_TJ_CheckOkForServiceCompanyInfo randGood;
	public ArrayList<TuiJianItem> tuijian;
	public CCT_TJ_CheckResultIem_item shebei;
	public CCT_TJ_CheckResultIem_item cheshen;
	public CCT_TJ_CheckResultIem_item dongli;
	public CCT_TJ_CheckResultIem_item dipan;

	/**
	 * A non-static inner class, so direct construction needs an outer instance.
	 */
	public class TuiJianItem {
		public String supplier_name;
		public String supplier_phone;
		public String supplier_id;
		public String user_name;
		public String user_img;
		public String easemob_id;
	}
}
