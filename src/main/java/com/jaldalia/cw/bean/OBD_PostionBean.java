/*
 * Wraps a Body; getData returns body.message directly, so body must be set first.
 */
package com.jaldalia.cw.bean;

import java.util.ArrayList;

public class OBD_PostionBean {
	public Body body;

	public ArrayList<OBD_Position> getData() {
		return body.message;
	}
}
