package com.jaldalia.cw.newbean;

public class NewUserTaskBean {

    public String code;
    public String message;
    public NewUserTaskBeanItem data;

    /**
     * This is a non-static inner class, so it needs an enclosing NewUserTaskBean to be created.
     */
    public class NewUserTaskBeanItem{
        public String is_completed_info;  //是否完善资料 0未完善 1已完善
        public String is_completed_card;  //是否获取信用卡  0未完成 1完成
        /**
         * This uses the same convention as the two flags above, "0" for not done and "1" for done.
         */
        public String is_completed_collect;
    }
}

/*
{
    "code": "1",
    "message": "",
    "data": {
        "is_completed_info": "0", //是否完善资料 0未完善 1已完善
        "is_completed_card": "0"  //是否获取信用卡  0未完成 1完成
        "is_completed_collect": "0" //是否完成喜加收藏 0未完成 1完成
    }
}*/
