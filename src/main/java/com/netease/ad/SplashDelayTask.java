/*
 * Runs a delayed splash display: after the wait set by SplashImageTask, it draws the image through
 * the callback's showImage with fading on.
 */
package com.netease.ad;

import com.netease.ad.image.CachedImage;

class SplashDelayTask implements Runnable {
    final SplashImageTask parent;
    private final CachedImage image;
    private final int width;
    private final int height;

    SplashDelayTask(SplashImageTask parent, CachedImage image, int width, int height) {
        this.parent = parent;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        parent.parent.showImage(image, width, height, true);
    }
}
