/*
 * Holds one list entry with a head URL, a name and a uid, plus two flags. It is Serializable, so
 * instances can go through standard Java serialization.
 */
package com.jaldalia.chexing.bean;

import java.io.Serializable;

public class TongXunLuListBean implements Serializable {
    /**
     * Starts false, but it is a boxed Boolean, so setIsSelected(null) stores null here.
     */
    private Boolean isSelected = false;
    /**
     * Starts true and has no accessor, so callers read and write it directly.
     */
    public boolean isClick = true;
    private String tHeadurl;
    private String tName;
    private String uid;

    public TongXunLuListBean(String tHeadurl, String tName, String uid) {
        super();
        this.tHeadurl = tHeadurl;
        this.tName = tName;
        this.uid = uid;
    }

    public TongXunLuListBean() {
        super();
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String gettHeadurl() {
        return tHeadurl;
    }

    public void settHeadurl(String tHeadurl) {
        this.tHeadurl = tHeadurl;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
