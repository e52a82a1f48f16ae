/*
 * Wraps a single GetPersonItemsInfo under the name ads; the constructor and setter store the given
 * reference, and the getter returns it.
 */
package com.jaldalia.cw.newbean;

/**
 * 积分商城首页
 */
public class GetPersonDataInfo {
    private GetPersonItemsInfo ads;

    public GetPersonDataInfo() {
    }

    public GetPersonDataInfo(GetPersonItemsInfo ads) {
        this.ads = ads;
    }

    public GetPersonItemsInfo getAds() {
        return ads;
    }

    public void setAds(GetPersonItemsInfo ads) {
        this.ads = ads;
    }
}
