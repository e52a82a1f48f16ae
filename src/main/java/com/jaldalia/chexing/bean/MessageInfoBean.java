package com.jaldalia.chexing.bean;

/**
 * MessageBean.groups 的元素（无调用方读取）
 */
public class MessageInfoBean {

}
