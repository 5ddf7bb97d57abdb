/*
 * Makes a tap on the introduction act like a tap on the expand box, so the box's own check
 * handling does the toggle.
 */
package com.netease.vopen.video.pay.view;

import android.view.View;

class IntroClickListener implements View.OnClickListener {

    final PayInfoView infoView;

    IntroClickListener(PayInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onClick(View v) {
        infoView.expandBox.performClick();
    }
}
