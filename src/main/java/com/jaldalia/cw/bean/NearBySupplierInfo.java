package com.jaldalia.cw.bean;

/**
 * 附近供应商
 */
public class NearBySupplierInfo {
	// 供应商id
	public static String SID = "sid";
	// 经度
	public static String LNG = "lng";
	// 纬度
	public static String LAT = "lat";
	// 供应商名称
	public static String NAME = "name";
	// * 供应商地址
	public static String SUPPLIER_ADDR = "supplier_addr";
	// 供应商logo
	public static String LOGO = "logo";
	// 供应商电话
	public static String PHONE = "phone";
	// 距离
	public static String DISTANCE = "distance";
	// 服务描述
	public static String SERVICEINFO = "serviceInfo";
	// 服务商品
	public static String GOODSLIST = "goodslist";
	// 服务商品id
	public static String GOODSLIST_GID = "goodslist_gid";
	// 服务商品销量
	public static String GOODSLIST_BUY_COUNT = "goodslist_buy_count";
	// 服务商品名称
	public static String GOODSLIST_NAME = "goodslist_name";

}
