/*
 * Takes the splash image download and hands it to SplashImageTask on the view's thread. showImage,
 * called from that task or from SplashDelayTask, passes the ad's show time to the activity and
 * draws the image.
 */
package com.netease.ad;

import android.graphics.Bitmap;

import com.netease.ad.callback.ResponseListener;
import com.netease.ad.image.BitmapUtil;
import com.netease.ad.image.CachedImage;
import com.netease.ad.util.AdLog;

class SplashImageCallback implements ResponseListener {
    final AdSplashActivity activity;
    private final AdResult adItem;

    SplashImageCallback(AdSplashActivity activity, AdResult item) {
        this.activity = activity;
        this.adItem = item;
    }

    public void showImage(CachedImage image, int w, int h, final boolean fade) {
        activity.delayHandle(adItem.getShowMillis());
        // An image with an index and a next frame is shown as a frame resource; otherwise one
        // bitmap is scaled to w by h.
        if (image.index != -1 && image.next != null) {
            activity.imageView.showResource(image, w, h);
        } else {
            Bitmap bitmap = BitmapUtil.scaleBitmap(image.bitmap, w, h);
            activity.imageView.showBitmap(bitmap, fade);
        }
    }

    @Override
    public void onResponse(CachedImage image) {
        AdLog.debug("onRecievedImage in");
        activity.imageView.post(new SplashImageTask(this, image, adItem));
    }
}
