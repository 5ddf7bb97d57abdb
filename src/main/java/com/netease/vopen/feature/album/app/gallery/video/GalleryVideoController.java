/*
 * Forwards clicks on a gallery video frame to a caller-supplied listener. The constructor
 * registers itself as the frame's click and attach-state listener, so the setters can be called at
 * any later time. A click that reaches onClick is passed on only when a listener has been set, and
 * the clicked frame view is handed over unchanged.
 */
package com.netease.vopen.feature.album.app.gallery.video;

import android.view.View;
import android.widget.FrameLayout;

import com.netease.vopen.feature.album.app.AlbumViewBase;

public class GalleryVideoController extends AlbumViewBase<FrameLayout> implements View.OnAttachStateChangeListener, View.OnClickListener {

    private GalleryVideoView.OnViewClickListener onClickListener;
    private GalleryVideoView.OnVideoStateChangedListener stateListener;

    public GalleryVideoController(FrameLayout target) {
        super(target);
        target.setOnClickListener(this);
        target.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    public void setOnViewClickListener(GalleryVideoView.OnViewClickListener listener) {
        onClickListener = listener;
    }

    public void setOnVideoStateChangedListener(GalleryVideoView.OnVideoStateChangedListener listener) {
        stateListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped without any effect.
        if (onClickListener != null)
            onClickListener.onClick(v);
    }
}
