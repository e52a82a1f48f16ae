package com.jaldalia.cw.eventbus;

/**
 * EventBus 事件：tcp 收到的 OBD 位置消息（json 原文）
 */
public class OBD_PositionEventBus {
	public String data;

	public OBD_PositionEventBus(String data) {
		this.data = data;
	}
}
