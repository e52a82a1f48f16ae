/*
 * Response wrapper holding a code string and a data object whose result list holds selectable
 * blocked-user entries.
 */
package com.jaldalia.chexing.bean;

import java.util.ArrayList;

public class MyBlackList {
	/**
	 * Non-static inner classes, so each instance keeps a reference to an enclosing MyBlackList and
	 * must be created as outer.new MyBlackListData().
	 */
	public class MyBlackListData {
		public ArrayList<MyBlackListBean> result;
	}

	public class MyBlackListBean {
		/**
		 * Defaults to false on each new entry; the other fields stay null until they are assigned.
		 */
		public boolean isSelected;
		public String id;
		public String username;
		public String head;
	}

	public String code;

	public MyBlackListData data;

}
