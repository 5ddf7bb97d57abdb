/*
 * Ad format for an animated image that must carry both a still image URL and a GIF URL in its
 * resources. Each URL getter takes the first entry of its array and returns null when the array is
 * null or empty. The validation hook rejects the ad when either value is blank, checking the still
 * image first.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

public class BigGifAdInfo extends AdInfo {

    private final static String TAG = BigGifAdInfo.class.getName();

    public BigGifAdInfo(AdItem adItem) {
        super(adItem);
    }

    /**
     * 获取Gif图地址
     */
    public String getGifUrl() {
        String[] urls = adItem.getResources().getGifUrls();

        if (urls == null) {
            return null;
        }

        if (urls.length > 0) {
            return urls[0];
        }

        return null;
    }

    public int getGifAutoplay() {
        return adItem.getResources().getGifAutoplay();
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
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-动态图ImageUrl不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }

        if (StringUtils.isBlank(getGifUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-动态图GifUrl不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        // Reached only when both URLs are non-blank, so the base hook's result decides the
        // outcome.
        return super.validateAdInfo();
    }
}
