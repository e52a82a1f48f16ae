package com.jaldalia.chexing.bean;

/**
 * 测试用消息对象（ThreadForReceiveInfo 只创建，不读写）
 */
public class TestMsgBean {

}
