package com.jaldalia.cw.bean;

public class CYZJListInfo {
	/**
	 * Every field is text, counts included, such as "9182". Times use "yyyy-MM-dd HH:mm:ss"; the
	 * sample lasttime has a leading space, so trim before parsing.
	 */
	public String tid;
	public String fid;
	public String content;
	public String subject;
	public String liulannum;
	public String huifunum;
	public String lastpeople;
	public String fbtime;
	public String lasttime;
	public String zuoze;
	public String zuozeid;
	public String touxiangurl;
	public String url;
	
	/*:[{
	    "content": "车主之家",
	    "tid": "9998",
	    "fid": "361",
	    "subject": "论坛标题",
	    "liulannum": "9182",
	    "huifunum": "1738",
	    "lastpeople": "最后回复人",
	    "fbtime": "2016-05-15 08:30:00",
	    "lasttime": " 2016-05-15 08:30:00",
	    "zuoze": "帖子作者",
	    "zuozeid": "12415",
	    "touxiangurl": "用户头像",
	    "url": "这里是手机版的文章页面的跳转链接地址"
	},*/

}
