/*
 * Blurs images inside the Fresco pipeline. process draws the source into a smaller ARGB_8888
 * bitmap and blurs it, using RenderScript when the platform allows and the Java blur otherwise. It
 * then scales the result up to the destination size and passes it to the base class to copy. The
 * cache key is built from radius and sampling, so images processed with different settings are
 * cached apart.
 */
package com.netease.vopen.util.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.image.BitmapBlur;
import com.netease.vopen.util.image.RsBlur;
import com.netease.vopen.util.storage.StorageUtils;

public class BlurPostprocessor extends BasePostprocessor {
  private static int DEFAULT_RADIUS = 25;
  private static int DEFAULT_SAMPLING = 1;

  private Context appContext;
  private int radius;
  private int sampling;

  public BlurPostprocessor(Context context, int radius) {
    this(context, radius, DEFAULT_SAMPLING);
  }

  public BlurPostprocessor(Context context, int radius, int sampling) {
    // Keeps the application context rather than the caller's, so a passed Activity is not held by
    // a processor that may outlive it.
    this.appContext = context.getApplicationContext();
    this.radius = radius;
    this.sampling = sampling;
  }

  @Override
  public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
    long st = System.currentTimeMillis();
    int width = sourceBitmap.getWidth();
    int height = sourceBitmap.getHeight();
    // Downscale the source by the sampling factor before blurring
    Bitmap bitmap = Bitmap.createBitmap(width / sampling, height / sampling, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // Scaling the canvas by 1/sampling makes the full-size source, drawn at 0,0, fill the smaller
    // bitmap, and the filter flag smooths that downscale.
    canvas.scale(1 / (float) sampling, 1 / (float) sampling);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(sourceBitmap, 0, 0, paint);

    Bitmap blur;

    // RenderScript blur may fail at runtime; fall back to the Java implementation
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
      try {
        blur = RsBlur.blur(appContext, bitmap, radius);
      }catch (RSRuntimeException e){
        blur = BitmapBlur.blur(bitmap, radius, true);
      }
    }else{
      blur = BitmapBlur.blur(bitmap, radius, true);
    }

    // Stretches the blurred bitmap back to the destination's own size so super.process can copy it
    // pixel for pixel, with filtering to soften the enlargement.
    Bitmap sbitmap = Bitmap.createScaledBitmap(blur, destBitmap.getWidth(),
        destBitmap.getHeight(), true);

    blur.recycle();
    UiLog.logInfo("blur","byte:" + StorageUtils.formatSize(destBitmap.getByteCount()) +" cost:"+ (System.currentTimeMillis() - st) + "ms");
    super.process(destBitmap, sbitmap);
  }

  @Override
  public String getName() {
    return this.getClass().getSimpleName();
  }

  @Override
  public CacheKey getPostprocessorCacheKey() {
    // Fresco caches the processed output under this key, so any new setting that changes the
    // output has to appear in this string too.
    return new SimpleCacheKey("radius=" + radius + ",sampling=" + sampling);
  }

}
