/*
 * Response that nests three inner classes. data holds a rights list, a user record and
 * next_growth_value. The user record carries grade, skin, sign state, time, growth and score
 * strings, and each right has a name and an icon.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CurrentMemberInfoBean {

	public String code;//  success
	public String message;//  查看会员基本信息成功
	public CurrentMemberInfoData data;
	
	
	public class CurrentMemberInfoData{
		public ArrayList<Right> rights;
		public MemberInfoBeanData user;
		public String next_growth_value;//  下一级所需成长值
	
	}
	
	public class MemberInfoBeanData{
		public String grade;
		public String skin;
		public String is_sign;
		public String time;
		public String growth_value;// 成长值
		public String score_value;// 积分
		
	}
	
	public class Right{
		public String name;//  标签名
		public String icon;//  标签图标
	}
	
}
