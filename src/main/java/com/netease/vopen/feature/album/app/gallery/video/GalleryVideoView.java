/*
 * Builds a gallery video tile: an image filling the whole frame, with a wrap-sized play icon
 * centered over it. The constructor adds the image first and the icon second, so the icon draws on
 * top. It creates the controller last, and the controller attaches itself to this frame as its
 * click listener. Callers fill the image and style the icon through the getters. The listener
 * setters only forward to the controller, which holds the listeners.
 */
package com.netease.vopen.feature.album.app.gallery.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;

public class GalleryVideoView extends FrameLayout {

    private ImageView imageView;
    private ImageView startView;
    private GalleryVideoController controller;

    public GalleryVideoView(Context context) {
        super(context);
        initImageView(context);
        initStartView(context);
        initController();
    }

    private void initImageView(Context context) {
        // Created as a SimpleDraweeView because AlbumImageLoader only loads into that type; a
        // plain ImageView would be skipped by its instanceof check.
        imageView = new SimpleDraweeView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
    }

    private void initStartView(Context context) {
        startView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        startView.setLayoutParams(layoutParams);
        startView.setImageResource(R.drawable.album_ic_video_play);
        addView(startView);
    }

    private void initController() {
        // Passing this frame lets the controller hook the whole tile's clicks, so callers never
        // touch the controller directly.
        controller = new GalleryVideoController(this);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getStartView() {
        return startView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any previously forwarded listener; passing null stops click delivery.
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        controller.setOnViewClickListener(listener);
    }

    public void setOnVideoStateChangedListener(OnVideoStateChangedListener listener) {
        controller.setOnVideoStateChangedListener(listener);
    }

    /**
     * Declares no callbacks, so registering one has no observable effect from the code here.
     */
    public interface OnVideoStateChangedListener {

    }

    public interface OnViewClickListener {
        void onClick(View v);
    }

}
