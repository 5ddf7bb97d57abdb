/*
 * Marks a MedalShareCard icon as loaded for Fresco: when the final image is set with non-null
 * info, it stores the requested URL as the icon's medal_loaded_id tag, which
 * MedalShareCard.isIconLoaded checks. Every other callback, including failure, does nothing, so a
 * failed load leaves the icon unmarked and sharing stays blocked.
 */
package com.netease.vopen.medal.ui.share;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;
import com.netease.vopen.R;

class MedalShareImageListener implements ControllerListener {
    final MedalShareCard card;
    final String imageUrl;

    MedalShareImageListener(MedalShareCard card, String imageUrl) {
        this.card = card;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        if (imageInfo != null) { // 完成
            card.icon.setTag(R.id.medal_loaded_id, imageUrl);
        }
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }
}
