package com.jaldalia.cw.bean;

public class JDSInfo {
	/**
	 * Holds only jdsbh from the data object; code and msg are not kept.
	 */
	public String jdsbh;
	/*{
	    "code": 200,
	    "msg": "ok",
	    "data": {
	        "jdsbh": "1"
	    }
	}*/

}
