/*
 * Process-wide singleton, created eagerly, that holds the preview bitmap, the original bitmap and
 * the current TransformInfo. Callers share state by reading and writing these fields through
 * getInstance(). release() recycles the bitmaps and clears the transform, so any reference a
 * caller still holds becomes unusable afterwards.
 */
package com.netease.sdk.editor.img;

import android.graphics.Bitmap;

public class ImgEditSession {
    private static final ImgEditSession instance = new ImgEditSession();

    private Bitmap previewBitmap, originalBitmap;
    private TransformInfo transformInfo;

    public static ImgEditSession getInstance() {
        return instance;
    }

    private ImgEditSession() {
    }

    public TransformInfo getTransformInfo() {
        return transformInfo;
    }

    public void setTransformInfo(TransformInfo transformInfo) {
        this.transformInfo = transformInfo;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void release() {
        // Bitmaps are recycled only when an original is set. If only a preview is set, it is kept.
        // The transform is cleared in every case.
        if (originalBitmap != null) {
            if (previewBitmap != null) {
                previewBitmap.recycle();
            }
            previewBitmap = null;
            originalBitmap.recycle();
            originalBitmap = null;
        }
        transformInfo = null;
    }
}
