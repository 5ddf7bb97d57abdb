/*
 * Makes a click on the info area act like a tap on its expand check box, which toggles the box.
 */
package com.netease.vopen.video.free.view;

import android.view.View;

class InfoClickListener implements View.OnClickListener {

    final InfoView infoView;

    InfoClickListener(InfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onClick(View p1) {
        infoView.expandCheckBox.performClick();
    }
}
