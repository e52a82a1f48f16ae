/*
 * One favourite item: id, name, current and old price, picture and detail link. All are strings,
 * readable only through getters.
 */
package com.jaldalia.cw.newbean;

//我的收藏条目
public class CollectionIndexInfoBean {
	private String id;
	private String name;
	private String price;
	private String old_price;
	private String pic;
	private String detail_url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getPic() {
		return pic;
	}

	public String getDetail_url() {
		return detail_url;
	}
}
