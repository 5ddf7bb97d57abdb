/*
 * Receives the URL of the second network ad, which the completion listener requests after the main
 * video ends, and switches the fragment's video view to play it.
 */
package com.netease.vopen.video.free;

import com.netease.ad.callback.StringResponseListener;

class AdSourceCallback extends StringResponseListener {

    final CompletionListener completionListener;

    AdSourceCallback(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void onResponseText(String url) {
        completionListener.fragment.netAdUrl2 = url;
        completionListener.fragment.playAd(url);
        completionListener.fragment.videoView.start();
        // The second ad is recorded as the playing ad only once playback has started, and its
        // impression is then reported.
        completionListener.fragment.netAdPlaying = completionListener.fragment.netAds[1];
        completionListener.fragment.netAdPlaying.reportShow();
    }
}
