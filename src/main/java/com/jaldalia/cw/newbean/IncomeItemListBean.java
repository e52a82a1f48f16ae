/*
 * Response wrapper holding code and message strings plus a list of IncomeItem rows.
 */
package com.jaldalia.cw.newbean;

import java.util.ArrayList;

public class IncomeItemListBean {
    public String code;
    public String message;
    public ArrayList<IncomeItem> data;
}
