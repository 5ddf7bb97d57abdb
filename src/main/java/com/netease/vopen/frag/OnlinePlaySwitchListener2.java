/*
 * Handles the mobile-network playback switch: a slide to the stored value is ignored, sliding on
 * shows a confirm dialog, and sliding off logs an event.
 */
package com.netease.vopen.frag;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.SlideSwitch;

class OnlinePlaySwitchListener2 implements SlideSwitch.SlideListener {
    final SettingFragment fragment;

    OnlinePlaySwitchListener2(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSlide(boolean open) {
        if (open == AppPrefs.getPlay2g3g(fragment.getActivity()))
            return;
        if (open)
            fragment.showPlayConfirmDialog();
        else
            AnalyticsHelper.trackEvent(fragment.getActivity(), "pcp_onlinePlay_off", null);
        // The preference is stored at once in both directions, before any dialog is answered.
        AppPrefs.setPlay2g3g(fragment.getActivity(), open);
    }
}
