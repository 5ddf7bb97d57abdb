/*
 * Picks the like callback from the view's liked flag at tap time: onCancelUp when liked, onUp
 * otherwise, and neither when no listener is set.
 */
package com.netease.vopen.video.pay.view;

import android.view.View;

class UpClickListener implements View.OnClickListener {

    final PayUpView upView;

    UpClickListener(PayUpView upView) {
        this.upView = upView;
    }

    @Override
    public void onClick(View v) {
        if (upView.liked) {
            if (upView.upListener != null) {
                upView.upListener.onCancelUp();
            }
        } else if (upView.upListener != null) {
            upView.upListener.onUp();
        }
    }
}
