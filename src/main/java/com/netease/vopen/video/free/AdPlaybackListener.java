/*
 * Relays ad start and ad end callbacks from the fragment's host hook to the fragment's listener,
 * skipping each call when no listener is registered.
 */
package com.netease.vopen.video.free;

class AdPlaybackListener implements PlayerFragment.HostCallback {

    final PlayerFragment fragment;

    AdPlaybackListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdStart() {
        if (fragment.listener != null)
            fragment.listener.onAdStart();
    }

    @Override
    public void onAdEnd() {
        if (fragment.listener != null)
            fragment.listener.onAdEnd();
    }
}
