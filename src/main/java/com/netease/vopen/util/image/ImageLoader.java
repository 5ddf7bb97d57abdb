/*
 * Builds one Fresco ImageRequest per address through toUri and buildRequest, then either binds it
 * to a drawee view through show or decodes it apart from any view through loadBitmap. The many
 * load, display and show names are thin routes into these two paths, differing only in argument
 * order and in which of resize options, postprocessor and listener they pass. Bitmap results come
 * back through the MAIN handler, so callbacks run on the main thread. An empty address fails early
 * in both paths without reaching the pipeline.
 */
package com.netease.vopen.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;

/**
 * Loads images into Fresco drawee views and decodes bitmaps for sharing, saving and notifications.
 * Addresses may be http(s) URLs, Fresco URIs (res:///id, asset:///, file://) or plain file paths.
 */
public class ImageLoader {

    /** Placeholder colours for avatars without a picture, chosen by the user's avatar type. */
    private static final int[] AVATAR_COLORS = {
            0xFFBDBDBD, 0xFF64B5F6, 0xFFF06292, 0xFF81C784, 0xFFFFB74D, 0xFF9575CD
    };

    /**
     * Created when the class loads and bound to the main looper, so posts from any pipeline thread
     * land on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Turns an address into the URI Fresco reads; null for an empty one. */
    public static Uri toUri(String url) {
        // Null and "" both give null, which buildRequest turns into a cleared view or a failed
        // bitmap load.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    /**
     * Returns null only when the address is empty; a null options or postprocessor just leaves
     * that builder setting at its default.
     */
    private static ImageRequest buildRequest(String url, ResizeOptions options, Postprocessor postprocessor) {
        Uri uri = toUri(url);
        if (uri == null) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (options != null) {
            builder.setResizeOptions(options);
        }
        if (postprocessor != null) {
            builder.setPostprocessor(postprocessor);
        }
        return builder.build();
    }

    /** The one place that sets a request on a view; an empty address clears the view. */
    private static void show(SimpleDraweeView view, String url, ResizeOptions options,
                             Postprocessor postprocessor, ControllerListener listener) {
        // A null view is ignored with no listener callback at all.
        if (view == null) {
            return;
        }
        ImageRequest request = buildRequest(url, options, postprocessor);
        // An empty address clears the view so it doesn't keep its previous image, and reports the
        // failure to the listener synchronously with an empty id.
        if (request == null) {
            view.setController(null);
            if (listener != null) {
                listener.onFailure("", new IllegalArgumentException("empty image url"));
            }
            return;
        }
        // Handing over the view's current controller lets Fresco reuse it instead of building a
        // fresh one per call; animated images start playing on their own.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

    private static ResizeOptions resize(int width, int height) {
        // Either side at zero or below means no resizing, e.g. resize(200, 0) is null, so the
        // request carries no resize options.
        return width > 0 && height > 0 ? new ResizeOptions(width, height) : null;
    }

    // ---- into a view ----

    public static void loadImage(SimpleDraweeView view, String url) {
        show(view, url, null, null, null);
    }

    public static void loadImage(SimpleDraweeView view, String url, int width, int height) {
        show(view, url, resize(width, height), null, null);
    }

    /** An avatar: without a picture the view shows the colour of the user's avatar type. */
    public static void loadImage(SimpleDraweeView view, String url, int avatarType) {
        loadAvatar(view, url, avatarType);
    }

    /** Loads {@code url}; falls back to {@code fallbackUrl} when it is empty. */
    public static void loadImage(SimpleDraweeView view, String url, String fallbackUrl) {
        // If both addresses are empty, show clears the view.
        show(view, TextUtils.isEmpty(url) ? fallbackUrl : url, null, null, null);
    }

    public static void loadImage(String url, SimpleDraweeView view, ResizeOptions options) {
        show(view, url, options, null, null);
    }

    /**
     * A bare null as the last argument is ambiguous between this and the Postprocessor overload
     * below and won't compile; cast it to the wanted type.
     */
    public static void loadImage(String url, SimpleDraweeView view, ResizeOptions options,
                                 ControllerListener listener) {
        show(view, url, options, null, listener);
    }

    public static void loadImage(String url, SimpleDraweeView view, ResizeOptions options,
                                 Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    /**
     * The load, display, displayImage, showImage, loadDraweeImage, loadResized and loadWith forms
     * below are aliases: each reaches show or loadAvatar with the same arguments as one of the
     * loadImage forms above.
     */
    public static void load(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void load(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height);
    }

    public static void load(String url, SimpleDraweeView view) {
        loadImage(view, url);
    }

    public static void load(String url, SimpleDraweeView view, ResizeOptions options, ControllerListener listener) {
        show(view, url, options, null, listener);
    }

    public static void load(String url, SimpleDraweeView view, ResizeOptions options, Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    public static void display(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void display(String url, SimpleDraweeView view) {
        loadImage(view, url);
    }

    public static void display(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height);
    }

    public static void display(String url, SimpleDraweeView view, ResizeOptions options) {
        show(view, url, options, null, null);
    }

    public static void display(String url, SimpleDraweeView view, ResizeOptions options, Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    public static void displayImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void displayImage(String url, SimpleDraweeView view) {
        loadImage(view, url);
    }

    public static void displayImage(SimpleDraweeView view, String url, String fallbackUrl) {
        loadImage(view, url, fallbackUrl);
    }

    /**
     * The int overload takes the avatar path; the int is an avatar type, not a size.
     */
    public static void displayImage(SimpleDraweeView view, String url, int avatarType) {
        loadAvatar(view, url, avatarType);
    }

    /**
     * Passes no resize options: the request is the same as loadImage(view, url).
     */
    public static void displayThumbnail(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void showImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void showImage(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height);
    }

    public static void loadDraweeImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    public static void loadResized(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height);
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, int width, int height) {
        loadImage(view, url, width, height);
    }

    public static void loadResizedImage(String url, SimpleDraweeView view, ResizeOptions options,
                                        Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    public static void loadWithPostprocessor(String url, SimpleDraweeView view, ResizeOptions options,
                                             Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    public static void loadImageWithProcessor(String url, SimpleDraweeView view, ResizeOptions options,
                                              Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    public static void loadImageWithOptions(String url, SimpleDraweeView view, ResizeOptions options,
                                            Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    public static void loadProcessedImage(String url, SimpleDraweeView view, ResizeOptions options,
                                          Postprocessor postprocessor) {
        show(view, url, options, postprocessor, null);
    }

    public static void loadWithListener(String url, SimpleDraweeView view, ResizeOptions options,
                                        ControllerListener listener) {
        show(view, url, options, null, listener);
    }

    public static void loadAvatar(SimpleDraweeView view, String url, int avatarType) {
        if (view == null) {
            return;
        }
        // The type picks a colour by index modulo six, e.g. type 7 gives index 1 and type -2 gives
        // index 2.
        int color = AVATAR_COLORS[Math.abs(avatarType) % AVATAR_COLORS.length];
        // Set before show so the colour is in place when the new controller attaches; these
        // hierarchy settings stay on the view for its later loads too.
        view.getHierarchy().setPlaceholderImage(new ColorDrawable(color));
        view.getHierarchy().setFailureImage(new ColorDrawable(color));
        show(view, url, null, null, null);
    }

    /** An image is long when it is more than twice as tall, relative to its width, as the screen. */
    public static boolean isLongImage(Context context, int width, int height) {
        // Unknown or zero sizes never count as long.
        if (width <= 0 || height <= 0) {
            return false;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A screen reporting zero width falls back to a 16:9 portrait ratio.
        float screenRatio = dm.widthPixels > 0 ? (float) dm.heightPixels / dm.widthPixels : 16f / 9f;
        // On a 1080x1920 screen the ratio is about 1.78, so the threshold is about 3.56: a
        // 1000x4000 image (ratio 4) is long, a 1000x3000 one (ratio 3) is not.
        return (float) height / width > screenRatio * 2;
    }

    // ---- to a bitmap ----

    /**
     * Answers on the main thread. Subclasses override one success and one failure method; each
     * name hands on to the next when not overridden, so every form reaches the caller.
     */
    public abstract static class BitmapLoadCallback {
        /**
         * ImageLoader calls only onLoaded and onFailed; overriding any later link receives the
         * result, as long as no earlier link is overridden without calling super.
         */
        public void onLoaded(Bitmap bitmap) {
            onSuccess(bitmap);
        }

        public void onSuccess(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        /**
         * End of the success chain; left alone, it drops the bitmap copy.
         */
        public void onBitmapLoaded(Bitmap bitmap) {
        }

        /**
         * Failure chain runs onFailed, onFailure, onLoadFailed, onBitmapFailed, onBitmapEmpty,
         * onError; an empty address, a null or recycled bitmap and a pipeline error each enter at
         * onFailed.
         */
        public void onFailed() {
            onFailure();
        }

        public void onFailure() {
            onLoadFailed();
        }

        public void onLoadFailed() {
            onBitmapFailed();
        }

        public void onBitmapFailed() {
            onBitmapEmpty();
        }

        public void onBitmapEmpty() {
            onError();
        }

        /**
         * End of the failure chain; no error detail is passed along.
         */
        public void onError() {
        }
    }

    /**
     * ImageLoadCallback, LoadCallback and Callback add nothing; they are the same chain under
     * other names.
     */
    public abstract static class ImageLoadCallback extends BitmapLoadCallback {
    }

    public abstract static class LoadCallback extends BitmapLoadCallback {
    }

    public abstract static class Callback extends BitmapLoadCallback {
    }

    /** Fetches the image into the cache; a callback, when given, gets the bitmap. */
    public static void loadImage(Context context, String url, BitmapLoadCallback callback) {
        // With a null callback the decode still runs; the result is just not handed anywhere.
        loadBitmap(context, url, null, callback);
    }

    public static void loadBitmap(Context context, String url, BitmapLoadCallback callback) {
        loadBitmap(context, url, null, callback);
    }

    /** Decodes the image; the bitmap handed on is a copy the caller may keep. */
    public static void loadBitmap(Context context, String url, ResizeOptions options, final BitmapLoadCallback callback) {
        ImageRequest request = buildRequest(url, options, null);
        if (request == null) {
            if (callback != null) {
                // Posted rather than called directly, so even this early failure arrives on the
                // main thread like every other answer.
                MAIN.post(callback::onFailed);
            }
            return;
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // CallerThreadExecutor runs these methods on whichever pipeline thread delivers the
        // result, so nothing here touches views; the answer is handed to MAIN.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (callback == null) {
                    return;
                }
                // A null or already recycled bitmap is treated as a failure.
                if (bitmap == null || bitmap.isRecycled()) {
                    MAIN.post(callback::onFailed);
                    return;
                }
                // Fresco releases its bitmap once onNewResultImpl returns, so an immutable copy is
                // taken here before posting; a bitmap with no reported config is copied as
                // ARGB_8888.
                final Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                MAIN.post(() -> callback.onLoaded(copy));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The callback gets no cause; the data source's error is not inspected.
                if (callback != null) {
                    MAIN.post(callback::onFailed);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }
}
