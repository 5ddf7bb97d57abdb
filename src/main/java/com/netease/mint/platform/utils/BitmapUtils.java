package com.netease.mint.platform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Pictures of the live room's share: the video frame with the gift effect over it and the room id at the bottom left.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap mergeBitmaps(Context context, Bitmap background, Bitmap overlay, Bitmap corner) {
        if (background == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        if (overlay != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(overlay, background.getWidth(), background.getHeight(), true), 0, 0, null);
        }
        if (corner != null) {
            canvas.drawBitmap(corner, 0, background.getHeight() - corner.getHeight(), null);
        }
        return result;
    }
}
