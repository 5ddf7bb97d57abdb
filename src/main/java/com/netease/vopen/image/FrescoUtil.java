package com.netease.vopen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco helpers: load a url (or a local path) into a drawee view, animated images playing,
 * optionally resized; fetch a decoded bitmap for sharing.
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
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    private static Uri toUri(String url) {
        return Uri.parse(resolveUrl(url));
    }

    public static void loadImageInto(String url, SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        view.setImageURI(toUri(url));
    }

    public static void loadUrlInto(SimpleDraweeView view, String url) {
        loadImageInto(url, view);
    }

    /** Loads the image; an animated one (gif, webp) starts playing. */
    public static void loadAnimated(SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(toUri(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    /** Loads url; if that fails, loads fallbackUrl instead. */
    public static void loadAnimatedWithFallback(final SimpleDraweeView view, String url, final String fallbackUrl) {
        if (view == null) {
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(toUri(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (!TextUtils.isEmpty(fallbackUrl)) {
                            loadAnimated(view, fallbackUrl);
                        }
                    }
                })
                .build());
    }

    /** Decodes the image at width x height at most, to save memory in lists. */
    public static void loadThumbnail(SimpleDraweeView view, String url, int width, int height) {
        if (view == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(toUri(url));
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    /** Loads the image (resized when resizeOptions is given) and reports to listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadResizedWithListener(String url, SimpleDraweeView view, ResizeOptions resizeOptions,
                                               ControllerListener listener) {
        if (view == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(toUri(url));
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    /** Fetches the decoded image; callback gets a copy of the bitmap, or onLoadFailed. */
    public static void fetchBitmap(Context context, String url, final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(toUri(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (callback == null) {
                    return;
                }
                // The pipeline recycles its bitmap after this call, so the callback gets a copy.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                    callback.onLoadSuccess(bitmap.copy(config, false));
                } else {
                    callback.onLoadFailed();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
