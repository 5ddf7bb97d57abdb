/*
 * Wraps a video-style ad item and exposes the cover image URL, the video URL and the autoplay
 * setting from the item's resources. Validation requires both URLs to be non-blank before it
 * defers to the base class checks.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

/**
 * 视频样式广告数据
 */

public class VideoAdInfo extends AdInfo {
    private static final String TAG = VideoAdInfo.class.getName();

    public VideoAdInfo(AdItem adItem) {
        super(adItem);
    }

    //获取视频广告的图片
    public String getImageUrl() {
        // Only the first image is used; a null or empty array gives null, which validation then
        // rejects.
        String[] imageUrls = adItem.getResources().getImageUrls();
        if (imageUrls == null) {
            return null;
        } else if (imageUrls.length > 0) {
            return imageUrls[0];
        }
        return null;
    }

    //获取视频url
    public String getVideoUrl() {
        String[] videoUrls = adItem.getResources().getVideoUrls();
        if (videoUrls == null) {
            return null;
        } else if (videoUrls.length > 0) {
            return videoUrls[0];
        }
        return null;
    }

    //获取视频自动播放设置
    public int getVideoAutoplay(){
        return adItem.getResources().getVideoAutoplay();
    }

    @Override
    public boolean validateAdInfo() {
        // The image is checked before the video, so an item missing both reports only the image
        // warning. Either failure returns false without running the base validation.
        if (StringUtils.isBlank(getImageUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG
                    + "-validateAdInfo\u65b9\u6cd5-\u89c6\u9891\u5e7f\u544aImageUrl\u4e0d\u80fd\u4e3a\u7a7a-adItem-"
                    + adItem.getAdItemJsonStr());
            return false;
        } else if (StringUtils.isBlank(getVideoUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG
                    + "-validateAdInfo\u65b9\u6cd5-\u89c6\u9891\u5e7f\u544aVideoUrl\u4e0d\u80fd\u4e3a\u7a7a-adItem-"
                    + adItem.getAdItemJsonStr());
            return false;
        }
        return super.validateAdInfo();
    }
}
