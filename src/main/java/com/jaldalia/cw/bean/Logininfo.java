/*
 * String constants naming the signed-in user's session, account, profile and first-run hint
 * values, plus the start-screen advert settings. The class holds only the names, so changing a
 * constant's string changes which entry every user of that constant reads or writes.
 */
package com.jaldalia.cw.bean;

public class Logininfo {
	public static final String Cookie = "Cookie";
	public static final String Cookie_only= "Cookie_only";//唯一標示
	
	public static final String Chexin_Token = "Chexin_Token";//Chexin(车信/车盟 )访问token
	public static final String Chexin_LoginInfo = "Chexin_LoginInfo";//Chexin(车信/车盟 )用户登陆UID  和CW一样
	
	//绑定生成成功：{"code":200,"msg":"成功"}
	public static final String IsBindImei="IsBindImei";////默认值0 未绑定
	
	public static final String UserLevel="UserLevel";////用户等级
	public static final String UserJiFen="UserJiFen";////用户积分 
	public static final String UserSkin="UserSkin";////皮肤（0=蓝色 1=灰色...）
	public static final String TodayIs_Sign="TodayIs_Sign";////日期是否签到（0，1）
	/**
	 * Sign and SIGN both hold "sign", so they name the same entry; changing one splits it from the
	 * other.
	 */
	public static final String Sign="sign";////（日期）
	public static final String VersionCode="VersionCode";////版本的version
	public static final String TongJi_First_isSuccess="TongJi_First_isSuccess";////初次统计是否成功
	public static final String jiami="2015";////加密盐
	public static final String Tips_yanzheng="Tips_yanzheng";////第一次提示车辆验证
	public static final String Tips_fellowMe="Tips_fellowMe";////第一次提示关注我们
	public static final String Tips_pengyouquan="Tips_pengyouquan";////第一次提示朋友圈
	
	public static final String ZHIYE="app_zhiye";////职业
	public static final String XUEXIAO="app_xuexiao";//学校
	public static final String XINGQU="app_xingqu";//兴趣
	public static final String GONGSI="app_gongsi";//公司
	public static final String CHUMODI="app_chumodi";//出没地
	public static String CWAPPID="cwappid";//用户车网id
	public static String NEED="need";
	public static String UID="uid";
	public static String CB="cb";//车币数量
	public static String PWD="pwd";
	/**
	 * City holds "city", while ADDR below holds "addr"; these are two separate entries even though
	 * both relate to the user's city.
	 */
	public static String City="city";
	public static String EMAIL="email";
	public static String LoginFlag="loginflag";
	public static String HEADURL="headurl";  //用户头像
	public static String SIGN="sign";
	public static String HPHMS="hphms";//////////绑定车辆的hphm的string（hphm,hphm,hphm)
	public static String PASSWD="passwd";
	public static String PHONE="phone";
	public static String USERNAME="name";
	public static String ISFIRST="isfirst";//第一次登陆缓存
	public static String ADDR="addr";//用户所在城市
	public static String ISOBD="isobd";//设备是否绑定
	/**
	 * ISJXT and Is_Open_Jxt use different strings, so they are separate entries.
	 */
	public static String ISJXT="isjxt";//JXT用户
	public  static String SEX="sex";//性别
	public  static final String Is_Open_Jxt="is_open_jxt";//是否开通JXT服务
	/**
	 * The year key is "birth_date", while month and day use "month" and "day"; keep these strings
	 * unchanged when reading the three parts.
	 */
	public static final String BIRTHDAY_YEAR="birth_date";
	public static final String BIRTHDAY_MONTH="month";
	public static final  String BIRTHDAY_DAY="day";
	public static String DISTANCE_ID="distance_id";//里程id
	public static String LOTTERY_STATUS="lottery_status";//幸运大转盘
	public static final String OBD_ID="obd_id";
	
	public final static String ADS_URL = "ads_url";//首界面广告图片
	public final static String ADS_isshow = "ads_isshow";//是否显示首界面广告图片
	public final static String ADS_isjump = "ads_isjump";//是否需要跳转链接
	public final static String ADS_JumpURL = "ads_jumpurl";//需要跳转链接的参数
	public final static String ADS_isskip = "ads_isskip";//是否显示跳过按钮
	public final static String ADS_showseconds = "ads_showseconds";//广告图片显示过久

}
