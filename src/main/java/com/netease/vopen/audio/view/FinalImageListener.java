/*
 * When the drawee controller sets its final image, posts PlayerHandler message 4 after 500 ms,
 * which calls captureBlurBackground on the host.
 */
package com.netease.vopen.audio.view;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

class FinalImageListener extends BaseControllerListener {

    final AudioPlayerView host;

    FinalImageListener(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        host.playerHandler.sendEmptyMessageDelayed(4, 500);
    }
}
