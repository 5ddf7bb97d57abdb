/*
 * Forwards share-button clicks on the plan media controller to its share listener; clicks are
 * ignored while no listener is set.
 */
package com.netease.vopen.video.minites;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final PlanMediaController controller;

    ShareClickListener(final PlanMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (this.controller.shareListener != null) {
            this.controller.shareListener.onShare();
        }
    }
}
