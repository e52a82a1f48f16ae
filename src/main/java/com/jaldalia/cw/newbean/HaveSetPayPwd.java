package com.jaldalia.cw.newbean;

public class HaveSetPayPwd {

    public String code;
    public String message;
    public String rownum;
    public HaveSetPayPwdItem data;

    public class HaveSetPayPwdItem{
        /**
         * isset is "1" when a payment password has been set.
         */
        public String isset;
    }
}


/*
{
    "code": "1",
    "message": "",
    "rownum": "",
    "data": {
        "isset": "1"  //是否设置支付密码  是  1
    }
}
*/
