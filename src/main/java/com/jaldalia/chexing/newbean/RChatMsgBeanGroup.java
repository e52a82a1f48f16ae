/*
 * Models a reply as an int code, a txt string, and data holding a list of RChatMsgGroup messages.
 * The nested classes are inner, so each needs an enclosing RChatMsgBeanGroup. Each message has the
 * same fields as the BBS variant, but with groupid where that one has bbsid.
 */
package com.jaldalia.chexing.newbean;

import java.util.ArrayList;

public class RChatMsgBeanGroup {
    public class RChatMsgBeanGroupResult {
        public ArrayList<RChatMsgGroup> result;
    }

    public class RChatMsgGroup{
        public String id;//	消息id
        public String datetime;//	推送时间(服务器)
        public String Udatetime;//	推送时间(用户)
        public String type;//	消息类型：1、全文；图文显示模式；文字版判断开头是否是http://判断是否是图文模式
        public String message;//	消息内容
        public String url;//	消息文章链接
        public String timelong;//	音频长度
        public String photo;//	顶置文章封面photo
        public String title;//	顶置文章标题title
        public String sendid;//	发送人ID
        public String groupid;//	群id
    }

    public int code;
    public RChatMsgBeanGroupResult data;
    public String txt;
}
