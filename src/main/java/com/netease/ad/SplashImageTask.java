/*
 * Shows a downloaded splash image on the UI thread, or handles a failed download.
 */
package com.netease.ad;

import android.os.Handler;

import com.netease.ad.image.CachedImage;
import com.netease.ad.ui.AdFullPicView;
import com.netease.ad.util.AdLog;

class SplashImageTask implements Runnable {
    final SplashImageCallback parent;
    private final CachedImage image;
    private final AdResult adItem;

    SplashImageTask(SplashImageCallback parent, CachedImage image, AdResult adItem) {
        this.parent = parent;
        this.image = image;
        this.adItem = adItem;
    }

    @Override
    public void run() {
        // Stored even when loading failed, so the value may be null.
        parent.activity.closeCallback = image;
        if (image != null && image.bitmap != null) {
            adItem.recordShow();
            // The height above the bottom strip: with a 1920 screen, a 200 strip and mode 1 this
            // gives 1720; mode 0 gives the full height.
            int h = AdManager.getInstance().screenHeight - AdFullPicView.bottomHeight * parent.activity.bottomDrawMode;
            int w = AdManager.getInstance().screenWidth;
            long elapsedTime = System.currentTimeMillis() - parent.activity.startTime;
            AdLog.info("RequestFullPic ElapseTime:" + elapsedTime + ".nBackDrawTime:" + parent.activity.backDrawTimeMs);

            // Display waits until backDrawTimeMs after start: with 1500 and 400 ms elapsed it runs
            // 1100 ms later.
            if ((parent.activity.backDrawTimeMs == 0) || (elapsedTime >= parent.activity.backDrawTimeMs)) {
                //no background drawing, fade="true"
                parent.showImage(image, w, h, true);
            } else {
                // Bound to the thread running this task, which View.post makes the UI thread.
                Handler myHandler = new Handler();
                myHandler.postDelayed(new SplashDelayTask(this, image, w, h), parent.activity.backDrawTimeMs - elapsedTime);
            }
        } else {
            AdLog.error("onRecievedImage image load failed");
            // A failed load still waits until 500 ms after start, at least 10 ms: with 200 ms
            // elapsed it waits 300.
            long timeout = 500 - (System.currentTimeMillis() - parent.activity.startTime);
            if (timeout > 0) {
                parent.activity.delayHandle(timeout);
            } else {
                parent.activity.delayHandle(10);
            }
        }
    }
}
