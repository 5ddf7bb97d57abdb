/*
 * Sequence-frame ad format whose frames come as a compressed archive, with an image URL available
 * alongside. Both getters read through getAdItem() and return null when the item or its resources
 * are missing; otherwise they take the first entry of the matching URL array. Validation requires
 * only the archive URL; the image URL is never checked.
 */
package com.netease.newad.adinfo;

import android.text.TextUtils;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;

public class SequenceFrameAdInfo extends AdInfo {

    private static final String TAG = "SequenceFrameAdInfo";

    public SequenceFrameAdInfo(AdItem adItem) {
        super(adItem);
    }

    /**
     * 获取序列帧的压缩包链接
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

        // A null or empty array yields null rather than an exception.
        if (urls != null && urls.length > 0) {
            return urls[0];
        }
        return null;
    }

    /**
     * 获取序列帧的图片链接
     */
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

    @Override
    protected boolean validateAdInfo() {
        if (TextUtils.isEmpty(getCompressedFileUrl())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + "SequenceFrameAdInfo" + "-validateAdInfo方法-信息流大图轮播广告#getResources().getImageUrls()不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        // Reached only when the archive URL is non-empty.
        return super.validateAdInfo();
    }
}
