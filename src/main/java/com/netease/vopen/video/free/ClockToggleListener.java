/*
 * Flips the fragment's enabled flag on click and mirrors the new value into the screenLockNormal
 * checkbox. It also notifies the state listener if one is set and tracks the click.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

class ClockToggleListener implements View.OnClickListener {
    final PlayerFragment fragment;

    ClockToggleListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The checkbox takes the negated old value, so it already shows the state that enabled is
        // about to hold.
        fragment.screenLockNormal.setChecked(!fragment.enabled);
        fragment.enabled = !fragment.enabled;
        if (fragment.stateListener != null) {
            fragment.stateListener.onStateChanged(fragment.enabled);
        }
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_clock_click", null);
    }
}
