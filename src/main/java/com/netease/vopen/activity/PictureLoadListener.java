/*
 * Fresco controller listener for one picture page. On load it hides the loading view. With image
 * info, it enables long-press saving, hides the error view, sizes the photo view to the image and
 * marks it loaded. Null info or a failure shows the error view instead. PictureTapListener reads
 * the loaded flag to choose between closing the viewer and retrying.
 */
package com.netease.vopen.activity;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;

class PictureLoadListener extends BaseControllerListener {
    /**
     * Pager adapter owning this page; PictureLongClickListener reaches the activity through it.
     */
    final PictureViewActivity.ImagePagerAdapter listener;
    final View loadingView;
    final View errorView;
    final PhotoDraweeView photoView;

    PictureLoadListener(PictureViewActivity.ImagePagerAdapter activity, View loadingView, View errorView, PhotoDraweeView photoView){
        this.listener = activity;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.photoView = photoView;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        // The base listener's Object is cast to ImageInfo; a null passes through to the error
        // branch.
        onImageLoaded(id, (ImageInfo) imageInfo, animatable);
    }

    public void onImageLoaded(String id, ImageInfo imageInfo, Animatable animatable) {
        loadingView.setVisibility(View.GONE);
        if (imageInfo != null) {
            photoView.setOnLongClickListener(new PictureLongClickListener(this));
            Logger.log("picture", "loadFinish");
            errorView.setVisibility(View.GONE);

            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());

            photoView.setLoadCompleted(true);
        } else {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            Logger.log("picture", "loadErr");
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        Logger.log("picture", "loadErr");
    }
}
