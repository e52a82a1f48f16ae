/*
 * Wraps one MODEL_NAME string, set by the constructor or setter. The empty constructor leaves it
 * null.
 */
package com.jaldalia.cw.newbean;

public class GetCarTypeDataMNameInfo {
	private String MODEL_NAME;

	public GetCarTypeDataMNameInfo(String mODEL_NAME) {
		super();
		MODEL_NAME = mODEL_NAME;
	}

	public GetCarTypeDataMNameInfo() {
		super();
	}

	public String getMODEL_NAME() {
		return MODEL_NAME;
	}

	public void setMODEL_NAME(String mODEL_NAME) {
		MODEL_NAME = mODEL_NAME;
	}
}
