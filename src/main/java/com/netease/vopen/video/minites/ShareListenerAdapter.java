/*
 * Passes the controller's share request to the fragment's share callback as a data share, and does
 * nothing while that callback is null.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.video.OnShareListener;

class ShareListenerAdapter implements OnShareListener {
    final MinitesVideoFragment fragment;

    ShareListenerAdapter(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShare() {
        if (this.fragment.shareCallback != null)
            this.fragment.shareCallback.onDataShare();
    }
}
