/*
 * ImageView that loads images through Glide using a RequestManager tied to the application
 * context. It has helpers for placeholders, cross-fade, circle crops with or without a border,
 * rounded corners and a size-capped bitmap load. Constructors store the screen density in a static
 * field capped at 3. The static buildThumbnailUrl methods use that density to turn requested sizes
 * into the pixel sizes written into a thumbnail query string. captureView renders any view into a
 * bitmap, and setHeightRatio triggers a new layout pass when the ratio changes.
 */
package com.netease.mint.platform.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.orhanobut.logger.Logger;

public class CustomDraweeView extends ImageView {
    /**
     * 屏幕密度
     */
    private static float density;
    /**
     * Written only by setRectRAadius in this class.
     */
    private float rectRadius = 10;

    private boolean roundEnabled = true;

    /**
     * Field initializers run after the ImageView constructor has stored the context, so getContext
     * is usable here; the constructors then pass this value to initFromContext.
     */
    private Context appContext = getContext().getApplicationContext();
    private RequestManager requestManager;
    private double heightRatio;

    public CustomDraweeView(Context context) {
        super(context);
        initFromContext(appContext);
    }

    public CustomDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromContext(appContext);
    }

    private void initFromContext(Context appContext) {
        if (appContext != null) {
            requestManager = Glide.with(appContext);
            // density is static, so every instance writes it and the static URL builders see the
            // value from the most recent construction.
            CustomDraweeView.density = this.appContext.getResources().getDisplayMetrics().density;
            // Capped at 3: a device reporting 3.5 yields 3, so a request 100 wide becomes at most
            // 300 pixels.
            density = (density > 3) ? 3 : density;
        }
    }

    public static String buildThumbnailUrl(String url, int reqWidth, int reqHeight) {
        return buildThumbnailUrlWithMode(url, reqWidth, reqHeight, true);
    }

    public static String buildThumbnailUrlWithMode(String url, int reqWidth, int reqHeight, boolean cropMode) {
        // Empty urls and urls without the matched host fragment come back unchanged.
        if (TextUtils.isEmpty(url) || !url.contains("nosdn.127.net")) {
            return url;
        }
        // Any existing query string is dropped before the thumbnail parameters are appended.
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.contains("?imageView")) {
            url = url.replaceAll("?imageView", "");
        }
        if (!url.contains("?")) {
            url = url + "?";
        } else {
            url = url + "&";
        }
        // 按屏幕密度换算为像素
        reqWidth = (int) (density * reqWidth);
        reqHeight = (int) (density * reqHeight);
        // With density 2, reqWidth 100 and reqHeight 50, crop mode gives thumbnail=200y100 and the
        // other mode gives thumbnail=200x100, each followed by quality=85; the int casts truncate,
        // so density 1.5 and width 33 give 49.
        url += "imageView&thumbnail=" + reqWidth + (cropMode ? ("y" + reqHeight) : ("x" + reqHeight)) + "&quality=85";
        Logger.d("parseImageUrl: " + url);
        return url;
    }

    /**
     * Each load method starts a Glide request targeting this view, and Glide clears any earlier
     * request on the same view before starting it.
     */
    public void loadUri(Uri uri) {
        requestManager
                .load(uri)
                .centerCrop()
                .into(this);
    }

    public void loadUrl(String url) {
        requestManager
                .load(url)
                .centerCrop()
                .into(this);
    }

    /**
     * placeholder is a drawable resource id shown while the request is running.
     */
    public void loadWithPlaceholder(String url, final int placeholder) {
        requestManager
                .load(url)
                .centerCrop()
                .placeholder(placeholder)
                .into(this);
    }

    /**
     * crossFade fades from the placeholder to the loaded image instead of swapping it in at once.
     */
    public void loadWithFade(String url, final int placeholder) {
        requestManager
                .load(url)
                .centerCrop()
                .crossFade()
                .placeholder(placeholder)
                .into(this);
    }

    public void loadResource(final int resId) {
        requestManager
                .load(resId)
                .centerCrop()
                .into(this);
    }

    public void loadRounded(final String url) {
        requestManager
                .load(url)
                .centerCrop()
                .bitmapTransform(new BitmapTransformation[]{new CircleTransformation(appContext)})
                .into(this);
    }


    /**
     * colorId is a color resource id resolved to a color value before the transformation is built;
     * CenterCrop runs first, then CircleTransformation with the border width and that color.
     */
    public void loadRoundedWithBorder(final String url, float width, final int colorId) {
        requestManager
                .load(url)
                .centerCrop()
                .bitmapTransform(new BitmapTransformation[]{new CenterCrop(appContext), new CircleTransformation(appContext, width, appContext.getResources().getColor(colorId))})
                .into(this);
    }

    public void loadPlaceholderRounded(final String url, final int placeHolder) {
        requestManager
                .load(url)
                .centerCrop()
                .placeholder(placeHolder)
                .bitmapTransform(new BitmapTransformation[]{new CircleTransformation(appContext)})
                .into(this);
    }

    /**
     * CenterCrop runs before RoundCornerTransformation so the corners are cut on the cropped
     * image; radius is passed straight through.
     */
    public void loadRoundedCorners(final String url, final int radius) {
        requestManager
                .load(url)
                .centerCrop()
                .bitmapTransform(new BitmapTransformation[]{new CenterCrop(appContext), new RoundCornerTransformation(appContext, radius)})
                .into(this);
    }

    /**
     * Fetches the bitmap at its original size (Integer.MIN_VALUE is Glide's original-size marker),
     * then loads the same url into this view from the callback; radius is used as the placeholder
     * resource.
     */
    public Bitmap loadBitmap(final String url, final int radius) {
        final Bitmap[] bitmapHolder = {null};

        requestManager
                .load(url)
                .asBitmap()
                .placeholder(radius)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // If the image is taller than 4096 pixels, the view is set to full width
                        // and 4096 high, the image is reloaded with a cross-fade, and the decoded
                        // bitmap is stored in the holder. Otherwise the image is loaded without a
                        // fade and the holder is left empty.
                        if (bitmap.getHeight() > 4096) {
                            ViewGroup.LayoutParams layoutParams = CustomDraweeView.this.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = 4096;
                            CustomDraweeView.this.setLayoutParams(layoutParams);
                            requestManager
                                    .load(url)
                                    .placeholder(radius)
                                    .centerCrop()
                                    .crossFade()
                                    .into(CustomDraweeView.this);
                            bitmapHolder[0] = bitmap;
                        } else {
                            requestManager
                                    .load(url)
                                    .placeholder(radius)
                                    .centerCrop()
                                    .into(CustomDraweeView.this);
                        }
                    }
                });

        // Holds a bitmap only if the callback has already run for an image over 4096 high;
        // otherwise this is null.
        return bitmapHolder[0];
    }


    public void setHeightRatio(double ratio) {
        // Layout is requested only on a real change, so setting the same ratio repeatedly triggers
        // no extra passes.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public void setRectRAadius(float radius) {
        rectRadius = radius;
    }

    public Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = null;
        try {
            // A zero width or height skips drawing and returns null; negative sizes make
            // createBitmap throw, which the catch also turns into null.
            if (width != 0 && height != 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The view is laid out at the given size before drawing, so the capture ignores
                // its on-screen size and position.
                view.layout(0, 0, width, height);
                view.draw(canvas);
            }
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return bitmap;
    }
}
