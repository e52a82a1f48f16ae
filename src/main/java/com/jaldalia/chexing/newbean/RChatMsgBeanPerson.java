/*
 * Models a reply as an int code, a txt string, and data holding a list of RChatMessagePerson
 * messages. The nested classes are inner, so each needs an enclosing RChatMsgBeanPerson. Every
 * message field is kept as a string.
 */
package com.jaldalia.chexing.newbean;

import java.util.ArrayList;

public class RChatMsgBeanPerson {
    public class RChatMsgBeanPersonResult {
        public ArrayList<RChatMessagePerson> result;
    }

    public class RChatMessagePerson{
        public String id;//记录id
        public String datetime;//推送时间
        public String Udatetime;//发送时间
        public String message;//文字内容
        public String type;//消息类型
        public String url;//消息地址
        public String timelong;//音频时长
        public String photo;//分享头像
        public String title;//分享主题
        public String sendid;//发送人
    }

    public int code;
    public RChatMsgBeanPersonResult data;
    public String txt;
}
