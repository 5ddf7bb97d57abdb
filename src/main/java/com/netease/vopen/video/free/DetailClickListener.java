/*
 * Click handler that leaves small-screen mode on the host, but only when the host is a VDetail;
 * other hosts ignore the click.
 */
package com.netease.vopen.video.free;

import android.view.View;

class DetailClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    DetailClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.host instanceof VDetail)
            ((VDetail) fragment.host).cancelSmallScreen();
    }
}
