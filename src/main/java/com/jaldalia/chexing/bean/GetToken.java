/*
 * Response wrapper whose data list holds login and token pairs.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class GetToken {

	public String code; // 500 成功 -1
	// 失败
	public String txt; // 描述信息
	public ArrayList<GetTokenInfo> data;

}
