package com.jaldalia.chexing.bean;

public class YanZhengBeanInfo {
    public String content;//验证消息
    public String groupid;//群组ID
    public String userheader;//用户头像http://…
    public String usernick;//用户昵称
    /**
     * status and isgroup are Strings, so compare them as text ("1"), not as numbers.
     */
    public String status;//状态：1 申请加群 2 受邀请加群
    public String id;//记录id
    public String remark;
    public String isgroup;//是否群：1是 其他是人
}
