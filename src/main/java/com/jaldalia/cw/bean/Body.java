/*
 * Package-private holder of a title and OBD positions, read through OBD_PostionBean.getData.
 */
package com.jaldalia.cw.bean;

import java.util.ArrayList;

class Body {
	public ArrayList<OBD_Position> message;
	public String title;
}
