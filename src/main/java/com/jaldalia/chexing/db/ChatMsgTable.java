package com.jaldalia.chexing.db;

/**
 * Column names for chatmsgInfo. Each value must equal the name in DatabaseHelper.createMsgTable;
 * img_url maps to "imgurl". issend is stored as nvarchar(10), so its codes are text.
 */
public class ChatMsgTable {
	/**
	 * id
	 */
	public static final String DBID = "id";
	/**
	 * 发送id
	 */
	public static final String sid = "sid";
	/**
	 * 接收id
	 */
	public static final String rid = "rid";
	/**
	 * 消息内容
	 */
	public static final String content = "content";
	/**
	 * 1 代表接受 2 代表发送
	 */
	public static final String status = "status";
	/**
	 * 消息类型 1文字 2语音 3视频 4图片
	 */
	public static final String type = "type";
	/**
	 * 消息时间
	 */
	public static final String date = "date";
	/**
	 * 是否已发送 1下载失败 2下载成功 3上传失败 4上传成功 20下载中 21 上传中
	 */
	public static final String issend = "issend";
	/**
	 * 图片url
	 */
	public static final String img_url = "imgurl";
	/**
	 * 我的头像
	 */
	public static final String headurl = "headurl";
	/**
	 * 消息是否已读
	 */
	public static final String isRead = "isread";
	/**
	 * 昵称
	 */
	public static final String nichen = "nichen";
	/**
	 * 声音时长
	 */
	public static final String TimeLong = "timelong";
	/**
	 * 消息服务器id
	 */
	public static final String messageID = "messageid";
	/**
	 * 分享信息头像
	 */
	public static final String ad_photo = "adphoto";
	/**
	 * 分享消息主题
	 */
	public static final String ad_title = "adtitle";
	/**
	 * 分享信息 url
	 */
	public static final String ad_url = "adurl";
	/**
	 * 语音是否已播放 1 0
	 */
	public static final String isPlay = "isplay";
	/**
	 * 发送失败 次数
	 */
	public static final String SendFailNum = "sendfailnum";
	/**
	 * 是否是群消息  1是群消息 其他都不是群消息
	 */
	public static final String isGroup = "isgroup";

}
