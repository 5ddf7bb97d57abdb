/*
 * Reacts to the mobile-network caching switch.
 */
package com.netease.vopen.frag;

import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.view.SlideSwitch;

class OnlineCacheSwitchListener implements SlideSwitch.SlideListener {

    final HmMyFragment myFragment;

    OnlineCacheSwitchListener(HmMyFragment fragment) {
        myFragment = fragment;
    }

    @Override
    public void onSlide(boolean b) {
        boolean flag = AppPrefs.getDownload2g3g(myFragment.getActivity());
        // Nothing happens when the new state equals the stored preference.
        if (b != flag) {
            if (b) {
                // Turning on only opens the confirmation dialog; OnlineCacheDialogListener stores
                // the value.
                myFragment.showOnlineCacheDialog();
            } else {
                AnalyticsHelper.trackEvent(myFragment.getActivity(), "pcp_onlineCache_off", null);
                // Turning off takes effect at once: the preference is stored as false, and
                // downloads are paused if any are running.
                AppPrefs.setDownload2g3g(myFragment.getActivity(), false);
                if (myFragment.downloadManager.isDownloading())
                    myFragment.downloadManager.pauseAllTasks();
            }
        }
    }
}
