/*
 * Reacts to the mobile-network playback switch. When the new state differs from the stored
 * preference, it shows a dialog (turning on) or logs an event (turning off).
 */
package com.netease.vopen.frag;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.SlideSwitch;

class OnlinePlaySwitchListener implements SlideSwitch.SlideListener {

    final HmMyFragment myFragment;

    OnlinePlaySwitchListener(HmMyFragment fragment) {
        myFragment = fragment;
    }

    @Override
    public void onSlide(boolean b) {
        boolean flag = AppPrefs.getPlay2g3g(myFragment.getActivity());
        if (b != flag) {
            if (b) {
                myFragment.showOnlinePlayDialog();
            } else {
                AnalyticsHelper.trackEvent(myFragment.getActivity(), "pcp_onlinePlay_off", null);
            }
            // The new value is stored in both directions, before any dialog answer, unlike the
            // caching switch.
            AppPrefs.setPlay2g3g(myFragment.getActivity(), b);
        }
    }
}
