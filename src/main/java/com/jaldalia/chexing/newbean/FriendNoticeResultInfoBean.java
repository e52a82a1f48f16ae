package com.jaldalia.chexing.newbean;

/**
 * FriendNoticeResultBean 的元素（无调用方读取）
 */
public class FriendNoticeResultInfoBean {

}
