package com.jaldalia.chexing.bean;

/*
 * 接收消息，内容解包
 */
public class ReceiveBean {
	/*
	 * [cmd,d] cmd{ type, content, sound }
	 * content为发来的消息，type代表消息类型，sound为接收到消息时候播放的声音名称，可忽略。 d为发送出去消息的唯一ID，可忽略。
	 */
	public String type;
	/**
	 * All three fields start null. Nothing here checks content against type.
	 */
	public String content;
	public String sound;
}
