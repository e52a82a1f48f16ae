package com.jaldalia.cw.bean;

/**
 * 
 * 
 * code:200,
 * msg:ok,
 * data:{
 * 	dongli:‘’,
 * 	cheshen:'',
 * 	dipan:'',
 * 	shebei:''
 * 	}
 * 
 */
public class CarDoctor {

	/**
	 * Keys for the four sections inside the response's data object.
	 */
	public static String DONGLI = "dongli";
	public static String CHESHEN = "cheshen";
	public static String DIPAN = "dipan";
	public static String SHEBEI = "shebei";
}
