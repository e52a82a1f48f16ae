package com.jaldalia.cw.newbean;

//个人资料详情条目
public class GetPersonDetaiIndexlInfo {
}
