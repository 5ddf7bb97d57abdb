/*
 * When a pager page is selected in SubscribeAllActivity, builds an image URL from that page's
 * classify, sized to the screen width and imageHeight, and loads it into imageView.
 */
package com.netease.vopen.activity;

import android.support.v4.view.ViewPager;

import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.system.DeviceUtil;

class SubscribeAllPageListener extends ViewPager.i {
    final SubscribeAllActivity activity;

    SubscribeAllPageListener(SubscribeAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes classifies directly, so the list needs an entry for every page.
        FrescoUtil.loadImageInto(BitmapUtils.buildImageUrl(((SubscribeClassify) activity.classifies.get(position)).imageUrl, DeviceUtil.screenWidth, activity.imageHeight), activity.imageView);
    }
}
