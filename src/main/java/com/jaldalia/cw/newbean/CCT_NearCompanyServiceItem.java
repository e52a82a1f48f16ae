/*
 * One supplier entry: name, phone, id, address, coordinates, logo path and distance as strings,
 * plus a serviceInfo string list.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class CCT_NearCompanyServiceItem {
	public String name;
    public String phone;
    public String sid;// 24
    public String supplier_addr;
    public String lat;
    public String lng;
    public String logo;// res/images/map_pic.png
    public String distance;// 82.9814

	public ArrayList<String> serviceInfo;
}
