/*
 * Sends subtitle-button clicks on the plan media controller to its action listener, such as
 * ControllerActionAdapter, and ignores them while none is set.
 */
package com.netease.vopen.video.minites;

import android.view.View;

class SubtitleClickListener implements View.OnClickListener {
    final PlanMediaController controller;

    SubtitleClickListener(final PlanMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (this.controller.actionListener != null) {
            this.controller.actionListener.onAction();
        }
    }
}
