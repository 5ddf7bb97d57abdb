/*
 * Parallax ad wrapper that takes the first of the item's image urls as the scrolling picture. The
 * ad is rejected when that url is missing or blank, and otherwise the base checks decide.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

/**
 * Parallax window ad: the first image url is the picture that scrolls behind the window.
 */
public class ScrollAdInfo extends AdInfo {

    private final static String TAG = ScrollAdInfo.class.getName();

    public ScrollAdInfo(AdItem adItem) {
        super(adItem);
    }

    public String getBigImageUrl() {
        String[] urls = adItem.getResources().getImageUrls();
        // Later urls are ignored; a null or empty array gives null, which the check below rejects.
        return urls != null && urls.length > 0 ? urls[0] : null;
    }

    @Override
    protected boolean validateAdInfo() {
        if (StringUtils.isBlank(getBigImageUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-ImageUrl不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        return super.validateAdInfo();
    }
}
