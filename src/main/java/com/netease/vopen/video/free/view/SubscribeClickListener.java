/*
 * Holds the info view it was created with and implements a click handler for it.
 */
package com.netease.vopen.video.free.view;

import android.view.View;

class SubscribeClickListener implements View.OnClickListener {

    final InfoView infoView;

    SubscribeClickListener(InfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onClick(View p1) {
    }
}
