/*
 * Wraps one model-name keyword that is fixed by the constructor; the class has no accessors.
 */
package com.jaldalia.cw.newbean;

//搜索车型接口
public class SearchCarTypeInfoBean {
    private String MODEL_NAME; // 请求数据时关键字 车型名称

    public SearchCarTypeInfoBean(String MODEL_NAME) {
        this.MODEL_NAME = MODEL_NAME;
    }
}
