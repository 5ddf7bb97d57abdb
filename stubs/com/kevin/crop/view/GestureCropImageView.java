// Stand-in for the image crop library com.kevin.crop (a uCrop fork no registry serves): the crop image view; no gestures, it crops the centre of the picture at the target aspect ratio.
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class GestureCropImageView extends TransformImageView {
    private boolean scaleEnabled;
    private boolean rotateEnabled;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /** Width over height of the crop; 0 keeps the picture's own. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setMaxResultImageSizeX(int max) {
        maxResultImageSizeX = max;
    }

    public void setMaxResultImageSizeY(int max) {
        maxResultImageSizeY = max;
    }

    /** The picture already fills the view centred (CENTER_CROP), which is the crop's bounds. */
    public void setImageToWrapCropBounds() {
        invalidate();
    }

    /** The centre of the picture at the target aspect ratio, scaled down to the maximum size; null with no picture. */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (targetAspectRatio > 0) {
            if ((float) w / h > targetAspectRatio) {
                w = Math.round(h * targetAspectRatio);
            } else {
                h = Math.round(w / targetAspectRatio);
            }
        }
        Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0 && (w > maxResultImageSizeX || h > maxResultImageSizeY)) {
            float scale = Math.min((float) maxResultImageSizeX / w, (float) maxResultImageSizeY / h);
            crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return crop;
    }
}
