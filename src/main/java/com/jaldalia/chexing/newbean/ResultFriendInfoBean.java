package com.jaldalia.chexing.newbean;

/**
 * ResultFriendBean 的元素（无调用方读取）
 */
public class ResultFriendInfoBean {

}
