/*
 * Relays fullscreen changes from the web video client to the fragment's fullscreenCallback. The
 * callback is read at each event, so one set later is still reached and a null one is skipped.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.webvideo.WebVideoClient;

class WebViewVideoListener implements WebVideoClient.FullscreenListener {

    final BaseWebViewFragment fragment;

    WebViewVideoListener(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFullscreenChanged(boolean full) {
        if (fragment.fullscreenCallback != null) {
            fragment.fullscreenCallback.onFullscreenChanged(full);
        }
    }
}
