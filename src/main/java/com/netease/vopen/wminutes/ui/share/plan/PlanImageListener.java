/*
 * Fresco controller listener for the plan cover image that decides when the card is finished. The
 * first final image set while the card's loading flag is up clears the flag and posts the card's
 * hide task 300 ms later. A load failure reports an error to the listener given at construction,
 * not to the card's stored one. Intermediate and lifecycle events are ignored.
 */
package com.netease.vopen.wminutes.ui.share.plan;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;

class PlanImageListener implements ControllerListener {

    final PlanShareCard card;
    final PlanShareCard.PlanShareListener listener;

    PlanImageListener(PlanShareCard card, PlanShareCard.PlanShareListener listener) {
        this.card = card;
        this.listener = listener;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        if (imageInfo != null && card.imageLoading) {
            card.imageLoading = false;
            card.handler.postDelayed(card.hideTask, 300);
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
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onRelease(String id) {

    }
}
