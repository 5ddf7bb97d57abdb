package com.netease.ad.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.ad.util.AdLog;

/**
 * Decodes downloaded ad images and follows the splash display stage (-1 idle, 3 loading the splash
 * image), recording when the splash ends and when an animation shows its last frame.
 */
public class AdEventTracker {
    private static AdEventTracker instance = null;

    private int stage = -1;
    private long stageTime = 0L;
    private long finishTime = 0L;
    private int lastFrames = 0;

    public static synchronized AdEventTracker getInstance() {
        if (instance == null) {
            instance = new AdEventTracker();
        }
        return instance;
    }

    public synchronized void setStage(int stage) {
        this.stage = stage;
        this.stageTime = System.currentTimeMillis();
        AdLog.debug("AdEventTracker stage:" + stage);
    }

    public synchronized int getStage() {
        return stage;
    }

    /**
     * Called when the splash closes; the stage becomes the given one.
     */
    public synchronized void onSplashFinished(int stage) {
        finishTime = System.currentTimeMillis();
        AdLog.info("splash finished after " + (finishTime - stageTime) + " ms in stage " + this.stage);
        this.stage = stage;
    }

    public synchronized void onLastFrame(CachedImage image) {
        lastFrames++;
        AdLog.debug("last frame shown:" + (image != null ? image.url : null));
    }

    public CachedImage decode(byte[] data, boolean useCache) {
        return decodeImage(data, useCache);
    }

    /**
     * Returns null for empty or undecodable data. An image that is not kept in the memory cache is
     * decoded with 2 bytes per pixel.
     */
    public CachedImage decodeImage(byte[] data, boolean enableCache) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = enableCache ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            AdLog.error("decodeImage failed, length:" + data.length);
            return null;
        }
        return new CachedImage(bitmap);
    }
}
