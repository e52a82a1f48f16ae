package com.jaldalia.chexing.bean;

/**
 * Every field stays null until assigned; logintime is kept as text, not as a parsed time.
 */
public class Visitor {
    public String head;//	用户头像
    public String logintime;//	最后访问时间
    public String uid;//	谁访问了自己主页
}
