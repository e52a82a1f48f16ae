/*
 * Response holding code, message and a data item with repairmile.
 */
package com.jaldalia.cw.newbean;

public class CCTSheZhiBaoYangList {

	public String code;
	public String message;
	public SheZhiBaoYangListItem data;	
	private String repairmile;
	
	/**
	 * Reads data.repairmile rather than the private field, so data must be non-null.
	 */
	public String getRepairmile() {
		return data.repairmile;
	}

	public void setRepairmile(String repairmile) {
		this.repairmile = repairmile;
	}

	class SheZhiBaoYangListItem{
		public String repairmile="";//1000
	}
}
