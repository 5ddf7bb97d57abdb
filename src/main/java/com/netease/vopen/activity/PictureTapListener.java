/*
 * Handles taps on a picture page: a fully loaded picture closes the viewer, while an unloaded one
 * retries loading that page.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.view.photodraweeview.PhotoDraweeView;
import com.netease.vopen.view.photodraweeview.OnViewTapListener;

class PictureTapListener implements OnViewTapListener {
    final PictureViewActivity.ImagePagerAdapter listener;
    final PhotoDraweeView photoView;
    final View errorView;
    final View loadingView;
    /**
     * Pager position handed back to loadImage on retry.
     */
    final int pageIndex;

    PictureTapListener(PictureViewActivity.ImagePagerAdapter activity, PhotoDraweeView photoView, View error, View loading, int index){
        this.listener = activity;
        this.photoView = photoView;
        this.errorView = error;
        this.loadingView = loading;
        this.pageIndex = index;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (photoView.isLoadCompleted()) {
            listener.activity.finish();
        } else {
            // The error view is shown and the loading view hidden before loadImage is called with
            // both views and the stored page index.
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            listener.loadImage(photoView, errorView, loadingView, pageIndex);
        }
    }
}
