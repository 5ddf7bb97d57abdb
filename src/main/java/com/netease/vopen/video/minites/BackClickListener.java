/*
 * Forwards back-button clicks on the plan media controller to its back listener, and does nothing
 * while no listener is set.
 */
package com.netease.vopen.video.minites;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PlanMediaController controller;

    BackClickListener(final PlanMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (this.controller.onBackListener != null) {
            this.controller.onBackListener.onBack();
        }
    }
}
