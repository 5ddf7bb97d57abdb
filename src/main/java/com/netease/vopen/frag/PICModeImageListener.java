package com.netease.vopen.frag;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

class PICModeImageListener extends BaseControllerListener {

    final PICModeFragment fragment;

    PICModeImageListener(PICModeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Success reports true and a final failure false. An intermediate failure reports nothing, so
     * each id reports once.
     */
    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        super.onFinalImageSet(id, imageInfo, anim);
        fragment.onImageResult(id, true);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        fragment.onImageResult(id, false);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        super.onIntermediateImageFailed(id, throwable);
    }
}
