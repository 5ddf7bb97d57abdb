/*
 * Adds ad data and a list position to a subscription content item, so an ad can sit in the same
 * list as ordinary items.
 */
package com.netease.vopen.beans;

import com.netease.newad.adinfo.AdInfo;
import com.netease.vopen.ad.bean.AdItemBean;

public class SubscribeAdContent extends SubscribeContent {

    @Deprecated
    private AdInfo mAdInfo;
    private AdItemBean mAdItemBean;

    private int position;

    @Deprecated
    public AdInfo getAdInfo() {
        return mAdInfo;
    }

    @Deprecated
    public void setAdInfo(AdInfo adInfo) {
        this.mAdInfo = adInfo;
    }

    public AdItemBean getAdItemBean() {
        return mAdItemBean;
    }

    /**
     * Also copies the item's AdInfo into the deprecated field, so getAdInfo stays in step with the
     * new bean; a null argument throws a NullPointerException here.
     */
    public void setAdItemBean(AdItemBean adInfo) {
        this.mAdItemBean = adInfo;
        mAdInfo = adInfo.getAdInfo();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
