/*
 * Ad format for a 3D effect built from a still image, a video and a compressed archive. Each URL
 * getter returns the first entry of its array, or null when that array is null or empty. The image
 * and archive getters also return null when the item or its resources are missing, while the video
 * getters read the resources directly. Validation requires all three, in the order image, video,
 * archive, before deferring to the base hook.
 */
package com.netease.newad.adinfo;

import android.text.TextUtils;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

public class ThreeDimensionalAdInfo extends AdInfo {

    private final static String TAG = "ThreeDimensionalAdInfo";

    public ThreeDimensionalAdInfo(AdItem adItem) {
        super(adItem);
    }

    public String getImageUrl() {
        AdItem adItem = getAdItem();
        if (adItem == null) {
            return null;
        }
        if (adItem.getResources() == null) {
            return null;
        }
        String[] urls = adItem.getResources().getImageUrls();

        if (urls != null && urls.length > 0) {
            return urls[0];
        }
        return null;
    }

    /**
     * @return 3D视频广告视频url
     */
    public String getVideoUrl() {

        String[] urls = adItem.getResources().getVideoUrls();

        if (urls == null) {
            return null;
        }

        if (urls.length > 0) {
            return urls[0];
        }

        return null;
    }

    /**
     * Returns the stored autoplay value unchanged; validation does not check it.
     */
    public int getVideoAutoplay() {
        return adItem.getResources().getVideoAutoplay();
    }


    /**
     * 获取压缩包链接
     */
    public String getCompressedFileUrl() {
        AdItem adItem = getAdItem();
        if (adItem == null) {
            return null;
        }
        if (adItem.getResources() == null) {
            return null;
        }
        String[] urls = adItem.getResources().getCompressedFileUrls();

        if (urls != null && urls.length > 0) {
            return urls[0];
        }
        return null;
    }

    @Override
    public boolean validateAdInfo() {
        if (StringUtils.isBlank(getImageUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-3D裸眼广告ImageUrl不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }

        if (StringUtils.isBlank(getVideoUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-3D裸眼广告VideoUrl不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        // The archive check uses TextUtils.isEmpty, which rejects only null or zero-length
        // strings.
        if (TextUtils.isEmpty(getCompressedFileUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-3D裸眼广告#getResources().getCompressedFileUrls()不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        return super.validateAdInfo();
    }
}
