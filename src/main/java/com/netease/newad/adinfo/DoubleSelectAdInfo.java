/*
 * Ad format built from two still images and one APNG animation. The top and bottom images are the
 * first and second image URLs. Both getters return null unless the array holds at least two
 * entries, so an ad with one image has neither. Validation requires both images and a non-empty
 * APNG URL before deferring to the base hook.
 */
package com.netease.newad.adinfo;

import android.text.TextUtils;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;

public class DoubleSelectAdInfo extends AdInfo {

    private static final String TAG = DoubleSelectAdInfo.class.getSimpleName();

    public DoubleSelectAdInfo(AdItem adItem) {
        super(adItem);
    }

    public String getTopImgUrl() {
        String[] urls = adItem.getResources().getImageUrls();
        if (urls == null) {
            return null;
        }

        // With three or more URLs only indexes 0 and 1 are used; the rest are ignored.
        if (urls.length >= 2) {
            return urls[0];
        }

        return null;
    }

    public String getBottomImgUrl() {
        String[] urls = adItem.getResources().getImageUrls();
        if (urls == null) {
            return null;
        }

        if (urls.length >= 2) {
            return urls[1];
        }

        return null;
    }

    public String getApngUrl() {
        String[] urls = adItem.getResources().getApngUrls();
        if (urls == null) {
            return null;
        }

        if (urls.length > 0) {
            return urls[0];
        }

        return null;
    }

    @Override
    protected boolean validateAdInfo() {
        // TextUtils.isEmpty rejects only null or zero-length strings.
        if (TextUtils.isEmpty(getTopImgUrl()) || TextUtils.isEmpty(getBottomImgUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-双选广告ImageUrl必须有两条-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }

        if (TextUtils.isEmpty(getApngUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-双选广告动态图url不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }

        return super.validateAdInfo();
    }
}
