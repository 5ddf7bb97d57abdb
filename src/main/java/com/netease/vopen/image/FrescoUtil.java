package com.netease.vopen.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.util.image.ImageLoader;

/**
 * The older names of the image helpers; each hands on to {@link ImageLoader}, which does the
 * loading (animated images play, local paths are read as files).
 */
public class FrescoUtil {

    /** Told once whether fetchBitmap got a bitmap. Runs on the main thread. */
    public interface LoadCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /** A local file path becomes a file:// url; a null url an empty one; anything else is kept. */
    public static String resolveUrl(String url) {
        if (url == null) {
            return "";
        }
        return url.startsWith("/") ? String.valueOf(ImageLoader.toUri(url)) : url;
    }

    public static void loadImageInto(String url, SimpleDraweeView view) {
        ImageLoader.loadImage(view, url);
    }

    public static void loadUrlInto(SimpleDraweeView view, String url) {
        ImageLoader.loadImage(view, url);
    }

    public static void loadAnimated(SimpleDraweeView view, String url) {
        ImageLoader.loadImage(view, url);
    }

    /** Loads url, or fallbackUrl when url is empty. */
    public static void loadAnimatedWithFallback(SimpleDraweeView view, String url, String fallbackUrl) {
        ImageLoader.loadImage(view, url, fallbackUrl);
    }

    /** Decodes the image at width x height at most, to save memory in lists. */
    public static void loadThumbnail(SimpleDraweeView view, String url, int width, int height) {
        ImageLoader.loadImage(view, url, width, height);
    }

    /** Loads the image (resized when resizeOptions is given) and reports to listener. */
    public static void loadResizedWithListener(String url, SimpleDraweeView view, ResizeOptions resizeOptions,
                                               ControllerListener listener) {
        ImageLoader.loadImage(url, view, resizeOptions, listener);
    }

    /** Fetches the decoded image; callback gets a copy of the bitmap, or onLoadFailed. */
    public static void fetchBitmap(Context context, String url, final LoadCallback callback) {
        ImageLoader.loadBitmap(context, url, new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (callback != null) {
                    callback.onLoadSuccess(bitmap);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }
}
