/*
 * Reacts to the mobile-network download switch, and ignores a slide to the value already stored.
 * Sliding on only shows the confirm dialog, so the preference is written by that dialog's
 * callback. Sliding off logs an event, stores false and pauses downloads if any are active.
 */
package com.netease.vopen.frag;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.SlideSwitch;

class OnlineCacheSwitchListener2 implements SlideSwitch.SlideListener {
    final SettingFragment fragment;

    OnlineCacheSwitchListener2(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSlide(boolean open) {
        if (open == AppPrefs.getDownload2g3g(fragment.getActivity()))
            return;
        if (open) fragment.showDownloadConfirmDialog();
        else {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "pcp_onlineCache_off", null);
            AppPrefs.setDownload2g3g(fragment.getActivity(), false);
            if (fragment.app.isDownloadActive()) {
                fragment.app.pauseDownloads();
            }
        }
    }
}
