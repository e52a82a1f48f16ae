/*
 * Keys for mall data: ADS and GOODSLIST name the advert and goods sections, and the following keys
 * read one goods item's fields. The last keys cover a driver-service title with its colour and the
 * supplier's name and phone.
 */
package com.jaldalia.cw.bean;

/**
 * 车友商城
 */
public class CYSCInfo {
	public static String ADS = "ads";/*广告图片*/
	public static String GOODSLIST = "goodslist";/*商品列表*/
	public static String GID = "gid";/*商品ID*/
	public static String IMG_URL= "img_url";/*列表中的图片url*/
	public static String NAME= "name";/*商品名称*/
	public static String MARK= "mark";/*商品描述*/
	public static String TAG= "tag";/*标签*/
	public static String PROMOTE_PRICE= "promote_price";/*促销价格*/
	public static String ORIGIN_PRICE= "origin_price";/*原价*/
	public static String SOLD= "sold";/*销量*/
	public static String STOCK= "stock";/*库存*/
	public static String BRIEF= "brief";
	public static String CONTENT= "content";
	public static String DETAIL= "detail";
	public static String LINKURL= "linkurl";
	public static String PARAMETER= "parameter";
	public static String SEO_KEYWORD= "seo_keyword";

	
	public static String GOOD_DRIVER= "goodDriver";/*代驾超值尊享标题*/
	public static String COLOR= "color";/*代驾超值尊享标题颜色*/
	
	public static String SUPPLIER= "supplier";/*供应商名称*/
	public static String PHONE= "phone";/*供应商电话*/
	/**
	 * GID_ reads the goods id from "id", unlike GID, which uses "gid".
	 */
	public static String GID_= "id";/*商品ID*/
}
