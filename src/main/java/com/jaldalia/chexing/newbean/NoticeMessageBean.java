/*
 * Models a reply as an int code, a txt string, and data holding a list of NoticeMessage entries.
 * Both nested classes are inner rather than static, so creating one directly needs an enclosing
 * NoticeMessageBean instance.
 */
package com.jaldalia.chexing.newbean;

import java.util.ArrayList;

public class NoticeMessageBean {
    public class NoticeMessageBeanResult {
        public ArrayList<NoticeMessage> result;
    }

    public class NoticeMessage{
        public String nickheader;//	群成员头像
        public String nickname;//	群成员昵称
        public String gheader;//群头像
        public String gname;//	群名
        public String group;//	群组id
        public String memberid;//	群成员id
        public String group_message_id;//	记录id
        public String id;//	记录id
        public String types;//1:申请加群 //  2:邀请进群
        public String uid;
    }
    public int code;
    public NoticeMessageBeanResult data;
    public String txt;
}
