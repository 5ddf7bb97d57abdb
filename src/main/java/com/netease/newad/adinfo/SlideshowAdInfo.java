/*
 * Ad format that rotates through several images. getImageUrls returns the whole image URL array as
 * a fixed-size Arrays.asList view, or null when the item, its resources or the array is missing or
 * empty, so callers never receive an empty list. Validation passes to the base hook only when that
 * list has at least one entry.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;

import java.util.Arrays;
import java.util.List;

public class SlideshowAdInfo extends AdInfo {

    private static final String TAG = "SlideshowAdInfo";

    public SlideshowAdInfo(AdItem adItem) {
        super(adItem);
    }

    public List<String> getImageUrls() {
        AdItem adItem = getAdItem();
        if (adItem == null) {
            return null;
        }
        if (adItem.getResources() == null) {
            return null;
        }
        String[] urls = adItem.getResources().getImageUrls();

        if (urls != null && urls.length > 0) {
            return Arrays.asList(urls);
        }
        return null;
    }

    @Override
    protected boolean validateAdInfo() {
        List<String> imageUrls = getImageUrls();
        if (imageUrls != null && imageUrls.size() != 0) {
            return super.validateAdInfo();
        }
        AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + "SlideshowAdInfo" + "-validateAdInfo方法-信息流大图轮播广告#getResources().getImageUrls()不能为空-adItem-" + adItem.getAdItemJsonStr());
        return false;
    }
}
