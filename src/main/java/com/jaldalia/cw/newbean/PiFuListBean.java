package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class PiFuListBean {

    public String code;
    public String message;
    public PiFuData data;

    public class PiFuData{
        public String user_skin;
        /**
         * skin_list is a list of lists, so each element is itself an array of PiFuListItem.
         */
        public ArrayList<ArrayList<PiFuListItem>> skin_list;
    }

    /**
     * Both inner classes are non-static and need an enclosing PiFuListBean instance to be created.
     */
    public class PiFuListItem{
        public String num;
        public String title;
        public String path;
        /**
         * type is "1" for free, "2" for bought with points and "3" for bought with growth value.
         */
        public String type;
        public String use_reason;   //获取阅读记录的标识
        /**
         * is_use uses "1" for in use and "2" for not in use, not 0/1.
         */
        public String is_use;
        public String id;
        public String thumb;
        /**
         * This is a local display marker, not part of the response. It defaults to false, and
         * heading rows set it to true.
         */
        public boolean isTitle = false;//自定义的标题模型
    }

}



/*{
        "num": "1",
        "title": "日记01",
        "path": "diary/1",
        "type": "1", //1为免费,2为积分兑换的,3为成长值兑换的
        "use_reason": 1, //这个为获取阅读记录的标识
        "is_use": "2", //1为使用,2为未使用
        "id": "1",
        "thumb": "/diary/1/thumb.jpg"
 */

/*
{
	"code": "1000",
	"message": "",
	"data": {
		"user_skin": "1",
		"skin_list": [
			{
                "num": "1",
                "title": "日记01",
                "path": "diary/1",
                "type": "1", //1为免费,2为积分兑换的,3为成长值兑换的
                "use_reason": 1, //这个为获取阅读记录的标识
                "is_use": "2", //1为使用,2为未使用
                "id": "1",
                "thumb": "/diary/1/thumb.jpg"
            },
		]
	}
}
*/
