/*
 * Click handler that calls onShare on the controller's shareListener, read at click time, and does
 * nothing while it is null.
 */
package com.netease.vopen.video.pay.view;

import android.view.View;

class ShareClickListener implements View.OnClickListener{

    final PayMediaController controller;

    ShareClickListener(PayMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.shareListener != null) {
            controller.shareListener.onShare();
        }
    }
}
