/*
 * Supplies a default image loader that pushes album images into Fresco drawee views through
 * AlbumLauncher. Each overload returns at once when the host check fails, then ignores the call if
 * the view or the source is null. AlbumFile overloads convert the file to its path Uri and
 * delegate to the matching Uri overload. That overload passes the Uri string, with optional
 * ResizeOptions and ControllerListener, to AlbumLauncher.loadImage. Views that are not
 * SimpleDraweeView are ignored.
 */
package com.netease.vopen.feature.album.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.AlbumLauncher;

public interface AlbumImageLoader {

    /**
     * Shared stateless instance; T lets any host type compile, and the host is filtered at
     * runtime.
     */
    AlbumImageLoader DEFAULT = new AlbumImageLoader() {

        // Images are only loaded for a Fragment or Context host
        public <T> boolean isValidContext(T object) {
            return object instanceof Fragment || object instanceof Context;
        }

        @Override
        public <T> void load(T object, ImageView imageView, AlbumFile albumFile, int width, int height) {
            // The Uri overload repeats this check; doing it here also avoids calling getPathUri
            // for a rejected host.
            if (!isValidContext(object))
                return;
            if (null != imageView && null != albumFile) {
                load(object, imageView, albumFile.getPathUri(), width, height);
            }
        }

        @Override
        public <T> void load(T object, ImageView imageView, Uri uri, int width, int height) {
            if (!isValidContext(object))
                return;
            if (null != imageView && null != uri && imageView instanceof SimpleDraweeView) {
                // Width and height become Fresco ResizeOptions, so passing 200 and 200 asks for a
                // decode near 200x200 instead of the full-size bitmap.
                AlbumLauncher.loadImage(uri.toString()
                        , (SimpleDraweeView) imageView
                        , new ResizeOptions(width, height));
            }
        }

        @Override
        public <T> void load(T object, ImageView imageView, Uri uri, int width, int height, ControllerListener listener) {
            if (!isValidContext(object))
                return;
            if (null != imageView && null != uri && imageView instanceof SimpleDraweeView) {
                // The listener is forwarded so callers can react to load success or failure; it is
                // never invoked when the view or host is rejected above.
                AlbumLauncher.loadImage(uri.toString()
                        , (SimpleDraweeView) imageView
                        , new ResizeOptions(width, height)
                        , listener);
            }

        }

        @Override
        public <T> void load(T object, ImageView imageView, AlbumFile albumFile) {
            if (!isValidContext(object))
                return;
            if (null != imageView && null != albumFile) {
                load(object, imageView, albumFile.getPathUri());
            }
        }

        // Not declared on the interface, so holders of an AlbumImageLoader reach it only through
        // the AlbumFile overload; it loads without any resize request.
        public <T> void load(T object, ImageView imageView, Uri uri) {
            if (!isValidContext(object))
                return;
            if (null != imageView && null != uri && imageView instanceof SimpleDraweeView) {
                AlbumLauncher.loadImage(uri.toString(), (SimpleDraweeView) imageView);
            }
        }
    };

    <T> void load(T object, ImageView imageView, AlbumFile albumFile, int width, int height);

    <T> void load(T object, ImageView imageView, Uri uri, int width, int height);

    <T> void load(T object, ImageView imageView, Uri uri, int width, int height, ControllerListener listener);

    <T> void load(T object, ImageView imageView, AlbumFile albumFile);
}
