/*
 * Fresco controller listener that turns image load results into share-card events. Once the final
 * image is set it schedules the card's dismiss task, and on failure it reports an error through
 * the callback given at construction; other events are ignored.
 */
package com.netease.vopen.wminutes.ui.share.card;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;

class ImageLoadListener implements ControllerListener {

    final ShareCardController owner;
    final ShareCardController.ShareCardCallback callback;

    ImageLoadListener(ShareCardController owner, ShareCardController.ShareCardCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

        // The flag set by bind is cleared here, so only the first final image per bind schedules a
        // dismiss, 300 ms later.
        if(imageInfo != null && owner.finalImageShown){
            owner.finalImageShown = false;
            owner.handler.postDelayed(owner.dismissTask, 300);
        }

    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {

        if(callback != null){
            callback.onError();
        }

    }

    @Override
    public void onRelease(String id) {

    }
}
