/*
 * One make entry: id, first letter, logo file name and make name strings, plus a list of
 * GetCarTypeDataMNameInfo model entries, each read and written through a getter and setter.
 */
package com.jaldalia.cw.newbean;

import java.util.List;

public class GetCarTypeDataInfo {
	private String ID;//6
    private String FIRST_LETTER;//"B"
    private String CAR_LOGO;//"bieke.png"
    private String MAKE_NAME;//"别克"
	private List<GetCarTypeDataMNameInfo> MODEL_NAME;
	/**
	 * Leaves every field null until its setter is called.
	 */
	public GetCarTypeDataInfo() {
		super();
	}
	/**
	 * Stores the given list reference as is, without copying, so later changes the caller makes to
	 * that list show through getMODEL_NAME.
	 */
	public GetCarTypeDataInfo(String iD, String fIRST_LETTER, String cAR_LOGO,
			String mAKE_NAME, 
			List<GetCarTypeDataMNameInfo> mODEL_NAME
			) {
		super();
		ID = iD;
		FIRST_LETTER = fIRST_LETTER;
		CAR_LOGO = cAR_LOGO;
		MAKE_NAME = mAKE_NAME;
		MODEL_NAME = mODEL_NAME;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getFIRST_LETTER() {
		return FIRST_LETTER;
	}
	public void setFIRST_LETTER(String fIRST_LETTER) {
		FIRST_LETTER = fIRST_LETTER;
	}
	public String getCAR_LOGO() {
		return CAR_LOGO;
	}
	public void setCAR_LOGO(String cAR_LOGO) {
		CAR_LOGO = cAR_LOGO;
	}
	public String getMAKE_NAME() {
		return MAKE_NAME;
	}
	public void setMAKE_NAME(String mAKE_NAME) {
		MAKE_NAME = mAKE_NAME;
	}
	public List<GetCarTypeDataMNameInfo> getMODEL_NAME() {
		return MODEL_NAME;
	}
	public void setMODEL_NAME(List<GetCarTypeDataMNameInfo> mODEL_NAME) {
		MODEL_NAME = mODEL_NAME;
	}	
}
