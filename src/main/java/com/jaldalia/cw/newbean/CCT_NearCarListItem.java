/*
 * One entry holding hphm with lat and lng, all kept as strings.
 */
package com.jaldalia.cw.newbean;

public class CCT_NearCarListItem {


	 public String hphm;
     public String lat;
     public String lng;
}
