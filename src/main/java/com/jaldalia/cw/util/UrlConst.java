/*
 * Holds the app's request names and page addresses as static string constants of two kinds: bare
 * action names with no scheme or host, and full web addresses. Many web addresses end with
 * VersionName, which joins the version, a device id and an os value into query parameters. Because
 * these fields are static, that suffix is built once, when the class is first initialized, from
 * whatever MyApp holds at that moment. A few addresses carry %s slots that String.format must fill
 * before use. Every field except checkUpadte is final.
 */
package com.jaldalia.cw.util;

import com.jaldalia.cw.app.MyApp;

/**
 * 地址
 */
public class UrlConst {

    /**
     * Full address with scheme and port, unlike HOST below, which holds only the same bare name as
     * LOGIN.
     */
    public static final String HOST_test = "http://192.168.2.82:50000/";
    public static final String HOST = "appLogin";
    /**
     * Has no scheme or host, so on its own it cannot be requested as an address.
     */
    public static final String LOGIN = "appLogin";
    /**=================================畅e 圈=====================*/
    public static final String CarFrindQuan = "http://cxmoments.carapp.example/";
    public static final String EditJXTuserInfo = "editjxtuserinfo";
    /**================================OBD可路服务=================*/
    public static final String getWeilanInfo = "getWeilanInfo";
    public static final String setLocationOn = "setLocationOn";
    public static final String GETGPSROUTE = "getGPSRoute";
    public static final String GETOBDHISTORY = "getObdHistory";
    public static final String GETOBDWARNNINGLIST = "getObdWarningList";
    public static final String GETRECOMMENDEDPAGE = "getRecommendedPage";
    /*---我的OBD设备*/
    public static final String setWeilanInfo = "setWeilanInfo";
    public static final String OBDbangDevice = "getUserBindList"; //获取用户绑定设备列表
    public static final String RemoveBind = "removeBind";//解除绑定OBD设备
    public static final String BindWithPlateNumber = "bindWithPlateNumber";
    /**
     * The query id is fixed in the string and no VersionName suffix is added, so this page gets no
     * version or device parameters.
     */
    public static final String BuyOBD = "http://mall.carapp.example/index/details2?id=166";
    public static final String GetCheckHistory = "getObdCheckHistory";  //获取OBD检测记录（历史）

    public static final String GetXCJL_DateList = "getObdHistoryDate";  //返回适用于行程记录的日期列表
    public static final String GetXCJL_OneDay = "car_route";  //根据用户id和日期获取一天中的所有行程信息
    public static final String GetNewMessageCenterCount = "getNewMessageCount"; //用户id获取该用户信息中心中是否有未读数据
    public static final String GetBoolJoinAqkc = "getBoolJoinAqkc";//获取该用户是目前否有安全卡仓服务
    //OBD设备检查历史——查看某次检测记录详细
    public static final String GetOBDCheckInfo = "getObdCheckInfo";
    public static final String GetObdWarningByType = "getAlarmByType";//根据用户id获取报警信息(分类)
    public static final String GetObdWarningByDate = "getAlarmByDate";//根据用户id,日期获取报警信息()
    public static final String GetIncomeTotal = "getTotalIncome";//根据用户id获取总收益信息
    public static final String GetIncomeList = "getEverdayIncome"; //根据用户id,日期区间,获取每天详细收益信息
    public static final String GetCarBandList = "getCarBandList";//根据品牌ID获取车系列表
    public static final String GetAllCarTypeList = "getCarBrandList";//获取发布品牌列表


    /**
     * Base address ending in a slash; the Chexin and moments addresses after it are written out in
     * full rather than built from it.
     */
    public static final String Chexin_Host = "http://cxapi.carapp.example/";

    public static final String Chexin_SendBg = "http://cxmoments.carapp.example/Home/Data/background";
    /**
     * The token endpoint sits on the same host as Chexin_Host but spells it out, so changing that
     * host means editing both strings.
     */
    public static final String Chexin_GetToken = "http://cxapi.carapp.example/token";
    public static final String SendCarFrindQuan = "http://cxmoments.carapp.example/Home/Publish/index"; //发送随惊程小伴
    public static final String SendCarFrindQuan_img = "http://cxmoments.carapp.example/Home/Publish/uplodeImg"; //发送随惊程小伴图片
    /**=================================汽车后服务=================*/
    //限行数据
    public static final String GetXianXingInfo = "getXianxingInfo";
    /**=================================畅e 钱包===================*/
    public static final String GetUserMarkGoodsList = "getUserMarkGoodsList";
    public static final String GetOrderList = "getSelfOrderList";  // 获取检查订单列表
    public static final String GetJXTinfoList = "getjxtinfolist";

    public static final String GetCCTMainPage = "cct_index";
    public static final String ErrorLogURL = "http://cwapp.carapp.example/trycatch.php";
    public static final String GETINDEXADS = "getIndexAds"; //获取首页广告
    /**==============畅e 市集获取我的积分======*/
    public static final String GetSelfTNnumber = "getSelfTNnumber";
    public static final String SetFoucsedCarByUid = "setFocusedCarByUid";//配置OBD设备的品牌型号与发动机型号

    // 附加在网页地址后的版本与设备参数
    public static final String VersionName = "&version=" + MyApp.VersionName + "&clientid=" + MyApp.IMEI + "&os=android";

    /**
     * VersionName starts with "&", so after the "?" the query reads
     * "?&version=...&clientid=...&os=android" with the values taken from MyApp at class
     * initialization.
     */
    public static final String CheBaoUlrHost = "http://cb.carapp.example?" + VersionName;
    public static final String CheBaoUlr = "http://cb.carapp.example/Public/loginAction.html?" + VersionName;

    /**
     * The two %s slots take the account and then the password through String.format, in that
     * order. VersionName is already joined on, so its parameters follow flag=jssy. For example,
     * formatting with "a" and "b" gives "...account=a&pwd=b&flag=jssy&version=...".
     */
    public static final String IndexCheBaoUrl = "https://cb.carapp.example/Public/loginAction.html?account=%s&pwd=%s&flag=jssy" + VersionName;

    public static final String chebao2 = "http://safedrive.carapp.example/Home/path?" + VersionName;
    public static final String chebao3 = "http://safedrive.carapp.example/Chang30/path?" + VersionName;

    /**
     * Has the same slot order as IndexCheBaoUrl but uses flag=flow and a capitalised LoginAction
     * path segment.
     */
    public static final String IndexChebaoLoginUrl = "https://cb.carapp.example/Public/LoginAction.html?account=%s&pwd=%s&flag=flow" + VersionName;
    public static final String CheBaoGL = "https://cb.carapp.example/Public/loginAction.html?account=%s&pwd=%s&flag=mybaodan" + VersionName;
    /**
     * The slots are account and then flag, so here the caller supplies the flag value instead of
     * it being fixed in the string.
     */
    public static final String ZiXun = "http://www.carapp.example/Help/appLogin.html?account=%s&flag=%s" + VersionName;

    public static final String SHOP = "http://mall.carapp.example/Chang30?" + VersionName;
    public static final String Cgb = "http://cgb.carapp.example?" + VersionName;
    public static final String BuyCheBao = "http://safedrive.carapp.example/Chang30?" + VersionName;
    public static final String OrderManger = "http://cwapp.carapp.example/v9.0/wap/Order?" + VersionName;//订单管理
    /**
     * The noselectformycar=1 parameter is appended after VersionName, so it comes last in the
     * query.
     */
    public static final String MyCar = "http://cwapp.carapp.example/v9.0/wap/Cars?" + VersionName + "&noselectformycar=1";
    public static final String CCT_notObd = "http://cwapp.carapp.example/v9.0/wap/Chect?" + VersionName;

    // home page
    public static final String HomePageUrl = "http://cwapp.carapp.example/v9.0/wap/Chang30?" + VersionName;
    /**
     * Like the home page address above it, this value is fixed at class load with the VersionName
     * values of that moment. A later change to MyApp's version or id is not reflected here.
     */
    public static final String FindPageUrl = "http://cwapp.carapp.example/v9.0/wap/index.php/Nearby?" + VersionName;
    // myginfo page
    public static final String ZhangHu = "http://cwapp.carapp.example/v9.0/wap/User/chang30zhgl?" + VersionName;
    public static final String MyCbao_kczq = "http://cwapp.carapp.example/v9.0/wap/User/chang30zhgl_aqkc/?" + VersionName;
    public static final String MyYHK = "http://cwapp.carapp.example/v9.0/wap/bankcard/?" + VersionName;
    public static final String MyYOUHUIJuan = "http://cwapp.carapp.example/v9.0/qianbao_wap/index.php/Index/coupon_lists/?" + VersionName;
    public static final String MyCbao_fxxj = "http://cwapp.carapp.example/v9.0/wap/Cgb/index/?" + VersionName;

    /**
     * These bare list names, like the other names without a scheme, carry no VersionName suffix.
     */
    public static final String MingXi_cbao = "balanceList";
    public static final String MingXi_cbi = "cbList";

    public static final String ChangePWD = "changapppwd";
    public static final String GetPersonInfo = "getchangappuserinfo";
    public static final String ModifyPersonInfo = "modifyappuserinfo";

    public static final String GRTUSERDELIVERRYADDRESS = "getUserDeliveryAddress";
    public static final String ADDUSERDELIVERRYADDRESS = "addUserDeliveryAddress";
    public static final String OPDUSERDELIVERRYADDRESS = "opUserDeliveryAddress";

    /**
     * These are plain keyword strings rather than addresses: a host-like text and a page file
     * name, neither with a scheme.
     */
    public static final String loadNeedReflushKeyWord = "www.needreflush.com";
    public static final String loadNeedLoginKeyWord = "cachelost.html";

    /**
     * Uses Android's asset URL scheme, so it loads failload.html from inside the app package
     * rather than from the network.
     */
    public static final String loadFailUrl = "file:///android_asset/failload.html";

    /**
     * Unlike the other pages, this one points at a host on a private network range, but it still
     * gets the VersionName suffix.
     */
    public static final String Jczl_cwcs = "http://192.168.1.243/jiachezhuli?" + VersionName;


    public final static String GETRECENTLYLOCATION = "getRecentlyLocation"; //获取最近位置信息

    public final static String GETNEARBYSUPPLIER = "getNearBySupplier"; //获取附近的供应商
    public final static String GETCARDOCTOR = "carDoctor"; //获取爱车医生

    /**
     * 市集服务
     */
    public static final String GATGOODSLIST = "getGoodsList";  // 市集商品列表
    public static final String GATGOODSDETAIL = "getGoodDetail";  // 市集商品详情
    public static final String USERMARKGOODS = "userMarkGoods";  // 市集商品收藏
    public static final String SUBMITSELFORDER = "submitSelfOrder";  // 提交市集订单
    public static final String GETSELFGOODSDETAIL = "getSelfGoodDetail";  // 获取市集订单详情
    public static final String SignOrder = "opSelfOrder";  // 市集订单确认

    /**
     * The upload address has no VersionName suffix, so uploads carry no version or device
     * parameters in the query.
     */
    public static final String UpLoadUrl = "http://source.carapp.example/resource/Index/uploadAction"; //图片上传
    public static final String GetSelfOrderDetail = "getSelfOrderDetail"; //我的订单详细
    public static final String SetBaoYangKm = "setObdRepairInfo"; //设置保养时间信息
    public static final String SetObdWarningSwitch = "setObdWarningSwitch"; //设置车况监控启动关闭
    /**
     * This is the only field here without final, so any code can reassign it at runtime, and
     * readers see whatever value was stored last.
     */
    public static String checkUpadte = "https://www.carapp.example/mobile/android/1.0/cwapp.xml";

    public static final String RecommendFriendEarnJiFen = "http://cwapp.carapp.example/member/index.php/InviteFriends/index/?" + VersionName;
    public static final String SetBaseOBD_Warning = "setObdKindOfWarnings";

    public static final String UserLevelRight = "http://cwapp.carapp.example/member/index.php/My/grade/?" + VersionName;
    public static final String UserJFSC = "http://cwapp.carapp.example/member/index.php/Goods/goodsList/?" + VersionName;

    /*--------------------------home page-------------------------------------*/
    public static final String DOORSERVICE = "http://m.51baoyang.com.cn?" + VersionName;  //51上门保养;
    /**
     * These service pages share one host, and each appends VersionName after "?", giving the same
     * "?&version=" query form as the other pages.
     */
    public static final String YEARCHECK = "http://cb.carapp.example/App/mjdb?" + VersionName;  //年检保养
    public static final String ROADRESCUE = "http://cb.carapp.example/App/dljy?" + VersionName;  //道路救援
    public static final String CARBAD = "http://cb.carapp.example/App/cslp?" + VersionName;  //车损理赔

    /**
     * The insurance detail, earnings and join pages follow the same pattern: a fixed path with the
     * version and device parameters appended once at class initialization.
     */
    public static final String LOOKBAODAN = "http://cb.carapp.example/Accounts/insurance_details.html?" + VersionName;
    public static final String SHOUYI = "http://cb.carapp.example/App/sytq.html?" + VersionName;
    public static final String JOINCHEBAO = "http://cb.carapp.example/Index/index.html?" + VersionName;  //加入车保
}
