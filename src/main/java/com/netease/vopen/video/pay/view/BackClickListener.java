/*
 * Click handler that forwards a tap to the controller's onBackListener, read at click time, and
 * does nothing while that listener is null.
 */
package com.netease.vopen.video.pay.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PayMediaController controller;

    BackClickListener(PayMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.onBackListener != null) {
            controller.onBackListener.onBack();
        }
    }
}
