package com.netease.vopen.feature.album;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.sdk.editor.EditorCallback;
import com.netease.sdk.editor.EditorManager;

import java.util.ArrayList;

/**
 * Entry points of the album: picture editing, loading album pictures into drawee views, and the
 * multiple-choice and gallery pages.
 */
public class AlbumLauncher {

    /** Hands the cancel callback this message while the app has no album page of its own. */
    static final String NO_ALBUM_PAGE = "album page not available";

    public static void edit(Context context, String path, EditorCallback callback) {
        EditorManager.getInstance().edit(context, path, callback);
    }

    public static void loadImage(String uri, SimpleDraweeView view) {
        loadImage(uri, view, null, null);
    }

    public static void loadImage(String uri, SimpleDraweeView view, ResizeOptions resizeOptions) {
        loadImage(uri, view, resizeOptions, null);
    }

    public static void loadImage(String uri, SimpleDraweeView view, ResizeOptions resizeOptions, ControllerListener listener) {
        if (view == null || uri == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        if (resizeOptions != null && resizeOptions.width > 0 && resizeOptions.height > 0) {
            builder.setResizeOptions(resizeOptions);
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build();
        view.setController(controller);
    }

    /**
     * Preview of the chosen files with delete. The tree holds no gallery page, so the choice is
     * left as it is and the cancel callback is told.
     */
    public static void gallery(Context context, ArrayList<AlbumFile> albumFiles, int selectedIndex,
                               AlbumCallback delegate, AlbumCallback callback) {
        if (callback != null) {
            callback.onAction(NO_ALBUM_PAGE);
        }
    }

    /**
     * Multiple choice of pictures/videos. The tree holds no album page, so nothing new is chosen
     * and the cancel callback is told.
     */
    public static void multipleChoice(Context context, ArrayList<AlbumFile> albumFiles, AlbumCallback delegate,
                                      AlbumCallback callback, AlbumChoiceListener listener) {
        if (callback != null) {
            callback.onAction(NO_ALBUM_PAGE);
        }
    }
}
