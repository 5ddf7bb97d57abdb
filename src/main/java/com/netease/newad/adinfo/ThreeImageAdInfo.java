/*
 * Wraps an ad item shown as three images and exposes its first three image URLs. Validation
 * requires a non-blank title and all three URLs before it defers to the base class checks. Each
 * getter reads the image URL array from the item's resources again on every call.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

/**
 * 三图样式广告数据
 */

public class ThreeImageAdInfo extends AdInfo {
    private static final String TAG = ThreeImageAdInfo.class.getName();

    public ThreeImageAdInfo(AdItem adItem) {
        super(adItem);
    }

    //获取第一张图片
    public String getFirstImage() {
        String[] imageUrls = adItem.getResources().getImageUrls();
        // Each getter returns a URL only when the array holds at least three entries, so with two
        // URLs even getFirstImage returns null. Entries beyond the third are ignored.
        if (imageUrls == null) {
            return null;
        } else if (imageUrls.length > 2) {
            return imageUrls[0];
        }
        return null;
    }

    //获取第二张图片
    public String getSecondImage() {
        String[] imageUrls = adItem.getResources().getImageUrls();
        if (imageUrls == null) {
            return null;
        } else if (imageUrls.length > 2) {
            return imageUrls[1];
        }
        return null;
    }

    //获取第三张图片
    public String getThirdImage() {
        String[] imageUrls = adItem.getResources().getImageUrls();
        if (imageUrls == null) {
            return null;
        } else if (imageUrls.length > 2) {
            return imageUrls[2];
        }
        return null;
    }

    @Override
    public boolean validateAdInfo() {
        // The title is checked before the images, so an item missing both logs only the title
        // warning. Each failure logs the item's JSON and returns false without running the base
        // validation.
        if (StringUtils.isBlank(getTitle())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG
                    + "-validateAdInfo\u65b9\u6cd5-\u4e09\u56fe\u5e7f\u544atitle\u4e0d\u80fd\u4e3a\u7a7a-adItem-"
                    + adItem.getAdItemJsonStr());
            return false;
        } else if (StringUtils.isBlank(getFirstImage())
                || StringUtils.isBlank(getSecondImage())
                || StringUtils.isBlank(getThirdImage())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG
                    + "-validateAdInfo\u65b9\u6cd5-\u4e09\u56fe\u5e7f\u544aImageUrl\u5fc5\u987b\u6709\u4e09\u6761-adItem-"
                    + adItem.getAdItemJsonStr());
            return false;
        }

        return super.validateAdInfo();
    }
}
