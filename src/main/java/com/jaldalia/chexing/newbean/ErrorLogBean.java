/*
 * Describes one error log entry with public string fields. item starts as "1" and every other
 * field starts as null.
 */
package com.jaldalia.chexing.newbean;

public class ErrorLogBean {
    public String item = "1";
    /**
     * 错误代码
     */
    public String errcode;
    /**
     * 系统型号
     */
    public String os;
    /**
     * 项目名称
     */
    public String project;
    /**
     * 保存路径
     */
    public String filename;
    /**
     * 用户id
     */
    public String uid;
    /**
     * 文件地址
     */
    public String path;
}
