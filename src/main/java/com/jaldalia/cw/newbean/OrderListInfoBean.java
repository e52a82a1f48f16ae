/*
 * Holds one order as shown in an order list: identifiers, type, picture, names, price, status and
 * payment details, timestamps, URLs, result fields, comment state, and a list of
 * OrderListButtonsBean actions with a status label. Apart from buttons, every field is a String
 * that the accessors store and return untouched. Nothing here computes status text from status
 * codes or checks that related fields agree.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class OrderListInfoBean {
	private String id;//订单id
	private String uid; //用户ID
	/**
	 * order_type is text rather than an enum, so unknown codes pass through unchanged.
	 */
	private String order_type;//1.商品类型，2.加盟店类型，3.紧急求助类型，4保养类型5.v100  ('0为未知',)
	private String pic;//订单图
	private String orderno;//订单号
	private String sonorder;//子订单号
	private String ordername;//订单名字
	private String remark;//信息进度备注
	private String price;//价格
	/**
	 * status and paystyle are separate fields and nothing here keeps them consistent;
	 * status_content is a third, independent label.
	 */
	private String status;//订单状态(0未付款，1已付款 0正常 -1订单关闭   2.维修完成 3.已保养完成)
	private String client;//交易类型（1.微信支付，2支付宝支付，3优惠券）
	private String paystyle;//支付状态(0未支付 1 已支付  2支付失败)
	private String paytime;//支付时间
	private String sn;
	/**
	 * totalcount, price and the time fields are kept as text, so any arithmetic or date comparison
	 * needs the caller to parse them first.
	 */
	private String totalcount;
	private String create_time;
	private String update_time;
	/**
	 * is_delete is only stored; this class does not filter or hide deleted orders.
	 */
	private String is_delete;
	private String front_url;
	private String back_url;
	/**
	 * The three do_ fields are stored independently, and the class does not derive do_code or
	 * do_info from do_is_success.
	 */
	private String do_is_success;//信息状态 0和1 状态
	private String do_code;//信息状态
	private String do_info;//信息状态
	private String is_comment;//是否已经评价0表示未，1表示已经
	/**
	 * son_goodsid is held as one String, so any list it describes must be parsed by whoever reads
	 * it.
	 */
	private String son_goodsid;//[0,1,2] 所有订单在goods_product_id里面都有个默认
	/**
	 * buttons stays null when the no-argument constructor is used and no setter has run, so check
	 * it before iterating.
	 */
	private ArrayList<OrderListButtonsBean> buttons;//按钮数组
	private String status_content;//状态名字

	/**
	 * Leaves every field null, including buttons.
	 */
	public OrderListInfoBean() {
	}

	/**
	 * Takes all twenty-seven values in field declaration order. Since most parameters are Strings,
	 * a swapped pair still compiles, so keep call sites matched to this order. The buttons list is
	 * stored by reference.
	 */
	public OrderListInfoBean(String id, String uid, String order_type, String pic, String orderno, String sonorder, String ordername, String remark, String price, String status, String client, String paystyle, String paytime, String sn, String totalcount, String create_time, String update_time, String is_delete, String front_url, String back_url, String do_is_success, String do_code, String do_info, String is_comment, String son_goodsid, ArrayList<OrderListButtonsBean> buttons, String status_content) {
		this.id = id;
		this.uid = uid;
		this.order_type = order_type;
		this.pic = pic;
		this.orderno = orderno;
		this.sonorder = sonorder;
		this.ordername = ordername;
		this.remark = remark;
		this.price = price;
		this.status = status;
		this.client = client;
		this.paystyle = paystyle;
		this.paytime = paytime;
		this.sn = sn;
		this.totalcount = totalcount;
		this.create_time = create_time;
		this.update_time = update_time;
		this.is_delete = is_delete;
		this.front_url = front_url;
		this.back_url = back_url;
		this.do_is_success = do_is_success;
		this.do_code = do_code;
		this.do_info = do_info;
		this.is_comment = is_comment;
		this.son_goodsid = son_goodsid;
		this.buttons = buttons;
		this.status_content = status_content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getSonorder() {
		return sonorder;
	}

	public void setSonorder(String sonorder) {
		this.sonorder = sonorder;
	}

	public String getOrdername() {
		return ordername;
	}

	public void setOrdername(String ordername) {
		this.ordername = ordername;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getPaystyle() {
		return paystyle;
	}

	public void setPaystyle(String paystyle) {
		this.paystyle = paystyle;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getFront_url() {
		return front_url;
	}

	public void setFront_url(String front_url) {
		this.front_url = front_url;
	}

	public String getBack_url() {
		return back_url;
	}

	public void setBack_url(String back_url) {
		this.back_url = back_url;
	}

	public String getDo_is_success() {
		return do_is_success;
	}

	public void setDo_is_success(String do_is_success) {
		this.do_is_success = do_is_success;
	}

	public String getDo_code() {
		return do_code;
	}

	public void setDo_code(String do_code) {
		this.do_code = do_code;
	}

	public String getDo_info() {
		return do_info;
	}

	public void setDo_info(String do_info) {
		this.do_info = do_info;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getSon_goodsid() {
		return son_goodsid;
	}

	public void setSon_goodsid(String son_goodsid) {
		this.son_goodsid = son_goodsid;
	}

	/**
	 * Returns the stored list itself, so adding or removing buttons through it changes this
	 * order's buttons.
	 */
	public ArrayList<OrderListButtonsBean> getButtons() {
		return buttons;
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes made by the caller show up
	 * here.
	 */
	public void setButtons(ArrayList<OrderListButtonsBean> buttons) {
		this.buttons = buttons;
	}

	public String getStatus_content() {
		return status_content;
	}

	public void setStatus_content(String status_content) {
		this.status_content = status_content;
	}
}
