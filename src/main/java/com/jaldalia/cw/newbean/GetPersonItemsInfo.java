package com.jaldalia.cw.newbean;

//积分商城首页广告
public class GetPersonItemsInfo {
}
