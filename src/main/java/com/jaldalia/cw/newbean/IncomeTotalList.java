/*
 * Response wrapper holding code, message and a single IncomeTotalItem as data.
 */
package com.jaldalia.cw.newbean;

public class IncomeTotalList {

    public String code;
    public String message;
    public IncomeTotalItem data;
}
