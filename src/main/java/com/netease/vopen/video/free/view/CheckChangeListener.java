/*
 * Switches the info view's introduction text between one line and its full length as the expand
 * box changes. Only expanding is logged as an analytics event.
 */
package com.netease.vopen.video.free.view;

import android.widget.CompoundButton;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final InfoView infoView;

    CheckChangeListener(InfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onCheckedChanged(CompoundButton p1, boolean p2) {
        if (p2) {
            // Going to or from multiline text changes the view's height, so each branch asks for a
            // new layout pass.
            infoView.introView.setSingleLine(false);
            infoView.requestLayout();
            AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_introMore_click", null);
        } else {
            infoView.introView.setSingleLine(true);
            infoView.requestLayout();
        }
    }
}
