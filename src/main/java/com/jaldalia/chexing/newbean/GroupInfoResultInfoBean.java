package com.jaldalia.chexing.newbean;

/**
 * GroupInfoResultBean 的元素（无调用方读取）
 */
public class GroupInfoResultInfoBean {

}
