/*
 * Wraps a flipping-picture ad item and exposes its image urls as a list. The ad is refused when
 * there are none, before the base checks run.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;

import java.util.Arrays;
import java.util.List;

/**
 * Flipping-picture ad: the image urls in the order they flip.
 */
public class FlippingAdInfo extends AdInfo {

    private final static String TAG = FlippingAdInfo.class.getName();

    public FlippingAdInfo(AdItem adItem) {
        super(adItem);
    }

    public List<String> getFilppingAdImageUrls() {
        String[] urls = adItem.getResources().getImageUrls();
        // An empty array also maps to null, so validation tests a single case; the list is backed
        // by the item's own array.
        return urls != null && urls.length > 0 ? Arrays.asList(urls) : null;
    }

    @Override
    protected boolean validateAdInfo() {
        if (getFilppingAdImageUrls() == null) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-ImageUrls不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        return super.validateAdInfo();
    }
}
