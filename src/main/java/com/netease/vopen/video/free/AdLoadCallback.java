/*
 * Receives a text response from the ad library and plays it as the first net ad. It stores the
 * text in netAdUrl1, starts the video, marks netAds[0] as the playing ad and records its show.
 */
package com.netease.vopen.video.free;

import com.netease.ad.callback.StringResponseListener;

class AdLoadCallback extends StringResponseListener {

    final PlayerFragment fragment;

    AdLoadCallback(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponseText(String data) {
        // The response can arrive after the fragment has lost its activity or its video view, and
        // either case drops it.
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.videoView == null) {
            return;
        }
        fragment.netAdUrl1 = data;
        fragment.startVideoPlay(fragment.netAdUrl1);
        fragment.netAdPlaying = fragment.netAds[0];
        fragment.netAdPlaying.recordShow();
    }
}
