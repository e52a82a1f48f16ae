package com.jaldalia.chexing.newbean;

/**
 * BaseResultBean 的 result（无调用方读取）
 */
public class BaseResultInfoBean {

}
