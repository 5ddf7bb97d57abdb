package com.netease.ad.image;

import android.graphics.Bitmap;

/**
 * A decoded ad image. A still image has index -1 and no next frame; an animation is a chain of
 * frames linked by next, where index is the frame's delay in milliseconds.
 */
public class CachedImage {
    public Bitmap bitmap = null;
    /** Path of the cached file the image was read from. */
    public String url = null;
    /** File extension of the source URL. */
    public String tag = null;
    public int index = -1;
    public CachedImage next = null;

    public CachedImage() {
    }

    public CachedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Recycles the bitmap of this frame and of every following frame.
     */
    public void recycle() {
        CachedImage frame = this;
        while (frame != null) {
            if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                frame.bitmap.recycle();
            }
            frame = (frame.next == this) ? null : frame.next;
        }
    }
}
