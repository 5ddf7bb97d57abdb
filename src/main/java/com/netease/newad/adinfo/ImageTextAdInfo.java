/*
 * Ad format that pairs an image with a title. The image is the first entry of the resources' image
 * URL array, or null when that array is null or empty. Validation rejects the ad when either the
 * image URL or the title is blank, checking the image first, then defers to the base hook.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

public class ImageTextAdInfo extends AdInfo {

    private final static String TAG = ImageTextAdInfo.class.getName();

    public ImageTextAdInfo(AdItem adItem) {
        super(adItem);
    }


    public String getImageUrl() {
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
        if (StringUtils.isBlank(getImageUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-图文广告ImageUrl不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }

        if (StringUtils.isBlank(getTitle())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-图文广告title不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        return super.validateAdInfo();
    }
}
