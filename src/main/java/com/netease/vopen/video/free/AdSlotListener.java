/*
 * Receives a cached ad image and makes it the fragment's current pause ad image. It then shows the
 * pause ad and records a show for netAdPlaying.
 */
package com.netease.vopen.video.free;

import com.netease.ad.image.CachedImage;
import com.netease.ad.callback.ResponseListener;

class AdSlotListener implements ResponseListener {

    final PlayerFragment fragment;

    AdSlotListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CachedImage data) {
        // release the previously shown image before replacing it
        if (fragment.netAdImage != null && fragment.netAdImage != data) {
            fragment.netAdImage.recycle();
        }
        fragment.netAdImage = data;
        fragment.showPauseAd();
        // netAdPlaying must already be non-null here, since recordShow is called on it directly.
        fragment.netAdPlaying.recordShow();
    }
}
