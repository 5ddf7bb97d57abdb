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
import com.netease.vopen.feature.album.app.album.AlbumActivity;

import java.util.ArrayList;

/**
 * Entry points of the album: picture editing, loading album pictures into drawee views, and the
 * multiple-choice and gallery pages.
 */
public class AlbumLauncher {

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
     * Preview of the chosen files with delete: done hands the files left to the delegate, back tells the
     * cancel callback.
     */
    public static void gallery(Context context, ArrayList<AlbumFile> albumFiles, int selectedIndex,
                               AlbumCallback delegate, AlbumCallback callback) {
        AlbumActivity.start(context, albumFiles, true, selectedIndex, delegate, callback);
    }

    /**
     * Multiple choice of pictures/videos from the album, the files already chosen marked: done hands the
     * chosen files to the delegate, back tells the cancel callback.
     */
    public static void multipleChoice(Context context, ArrayList<AlbumFile> albumFiles, AlbumCallback delegate,
                                      AlbumCallback callback, AlbumChoiceListener listener) {
        AlbumActivity.start(context, albumFiles, false, 0, delegate, callback);
    }
}
