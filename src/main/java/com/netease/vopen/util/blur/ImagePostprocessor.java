/*
 * Fresco postprocessor that copies a source bitmap into the pipeline's destination bitmap in
 * greyscale. A fixed cache key lets the grey result be cached apart from the plain image.
 */
package com.netease.vopen.util.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Draws an image in grey, as certificate icons that are not yet achieved are shown.
 */
public class ImagePostprocessor extends BasePostprocessor {

  @Override
  public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
    ColorMatrix matrix = new ColorMatrix();
    // Saturation 0 maps every colour to a grey of the same luminance.
    matrix.setSaturation(0);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    // The destination is drawn at 0,0 with no scaling, so the grey copy covers it pixel for pixel.
    new Canvas(destBitmap).drawBitmap(sourceBitmap, 0, 0, paint);
  }

  @Override
  public String getName() {
    return "ImagePostprocessor";
  }

  @Override
  public CacheKey getPostprocessorCacheKey() {
    // Every instance returns the same key, because the output depends only on the source image.
    return new SimpleCacheKey("grey");
  }
}
