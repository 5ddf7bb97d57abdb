/*
 * Ad format showing a single large image, taken as the first entry of the resources' image URL
 * array; null is returned when that array is null or empty. The validation hook rejects the ad
 * when that URL is blank and otherwise defers to the base hook.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

public class BigImageAdInfo extends AdInfo {

    private final static String TAG = BigImageAdInfo.class.getName();

    public BigImageAdInfo(AdItem adItem) {
        super(adItem);
    }

    /**
     * 获取大图广告ImageUrl
     */
    public String getBigImageUrl() {
        String[] urls = adItem.getResources().getImageUrls();

        if (urls == null) {
            return null;
        }

        if (urls.length > 0) {
            return urls[0];
        }

        return null;
    }

    @Override
    public boolean validateAdInfo() {
        if (StringUtils.isBlank(getBigImageUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-大图ImageUrl不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        return super.validateAdInfo();

    }
}
